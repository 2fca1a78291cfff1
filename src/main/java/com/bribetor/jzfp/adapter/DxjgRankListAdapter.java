/*
 * Builds one expandable row per map for an area ranking list. The collapsed part shows the name, a
 * rank badge, COL00, COL10 as a percentage and COL11. The expanded part lists every entry whose
 * key has a non-blank display name in itemNames. Expansion is tracked per position in the static
 * isSelected map, which initState rebuilds as all false. Tapping unfold collapses every row and
 * then marks that row, and tapping fold collapses all; both then call notifyDataSetChanged so
 * every row is rebuilt.
 */
package com.bribetor.jzfp.adapter;

import android.app.Activity;
import android.content.Context;
import android.graphics.Typeface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.bribetor.jzfp.utils.StringHelper;
import com.bribetor.jzfp_jx.R;

import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

public class DxjgRankListAdapter extends BaseAdapter {
    private Context context;
    private List<Map<String, Object>> resInfoList;
    private Map<String, Object> itemNames;
    private Activity activity;
    /**
     * Static, so every instance of this adapter shares it. Constructing another adapter, or
     * calling initState on any instance, resets expansion for all of them.
     */
    public static HashMap<Integer, Boolean> isSelected;
    private String mYear;
    private String proId;
    private String proName;
    private ListView listView;
    public OnAddClickListener onItemAddClick;
    private View openView = null;
    private Map<String, View> viewMap = new HashMap<String, View>();

    public DxjgRankListAdapter(Context mContext, List<Map<String, Object>> ResInfoList, Map<String, Object> itemNames, String year
    ) {

        this.context = mContext;
        this.resInfoList = ResInfoList;
        this.itemNames = itemNames;
        this.mYear = year;
        initState();
    }

    public void setListView(ListView listView) {
        this.listView = listView;
    }

    public void setActivity(Activity activity) {
        this.activity = activity;
    }


    @Override
    public int getCount() {
        return resInfoList.size();
    }

    @Override
    public Object getItem(int position) {
        return resInfoList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        final int mPosition = position;
        // Each call inflates a fresh row and ViewHolder. The detail rows that initItem appends
        // therefore go into a new container and do not pile up across redraws.
        final Map<String, Object> resInfo = (Map<String, Object>) getItem(position);
        View view = LayoutInflater.from(context).inflate(R.layout.family_dxjg_list, null);
        ViewHolder holder = new ViewHolder();
        holder.areaNameIV = (TextView) view.findViewById(R.id.area_name_iv);
        holder.addredssName = (TextView) view.findViewById(R.id.area_name_tv);
        holder.qualityIndex = (TextView) view.findViewById(R.id.quality_percent);
        holder.poorPercent = (TextView) view.findViewById(R.id.poor_people_percent);
        holder.finalScore = (TextView) view.findViewById(R.id.final_scroce);
        holder.basicInfoLL = (LinearLayout) view.findViewById(R.id.basic_info);
        holder.folderDetailLL = (LinearLayout) view.findViewById(R.id.content_fold);
        holder.unFolderDetailLL = (LinearLayout) view.findViewById(R.id.content_unfold);
        holder.indextDetailLL = (LinearLayout) view.findViewById(R.id.index_detail);


        holder.folderDetailLL.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Collapsing rebuilds isSelected as all false rather than clearing only this row.
                initState();
                notifyDataSetChanged();
            }
        });
        holder.unFolderDetailLL.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                initState();
                // After the reset, mPosition becomes the only true entry, so at most one row is
                // open at a time.
                isSelected.put(mPosition, true);
                notifyDataSetChanged();
            }
        });

        // Attaches the row's data map to basic_info so code holding that view can read the record
        // back with getTag().
        holder.basicInfoLL.setTag(resInfo);
        String addName = resInfo.get("CNAME")==null ? "":resInfo.get("CNAME").toString(),
                quality = resInfo.get("COL00")==null ? "":resInfo.get("COL00").toString(),
                poorFamily = resInfo.get("COL10")==null ? "":resInfo.get("COL10").toString(),
                finalScore = resInfo.get("COL11")==null ? "":resInfo.get("COL11").toString(),
                ranks = resInfo.get("RANK")==null ? "":resInfo.get("RANK").toString();

        holder.addredssName.setText(addName);
        holder.qualityIndex.setText(quality);
        // A missing COL10 shows just "%".
        holder.poorPercent.setText(poorFamily + "%");
        holder.finalScore.setText(finalScore);
        initItem(holder.indextDetailLL, resInfo);

        // Ranks 1 to 3 set only a medal background. Any other rank, including empty, is printed as
        // text.
        if (ranks.equals("1")) {
            holder.areaNameIV.setBackgroundResource(R.drawable.benefit1);
        } else if (ranks.equals("2")) {
            holder.areaNameIV.setBackgroundResource(R.drawable.benefit2);
        } else if (ranks.equals("3")) {
            holder.areaNameIV.setBackgroundResource(R.drawable.benefit3);
        } else {
            holder.areaNameIV.setText(ranks);
        }

        view.setTag(holder);
        // Unboxing needs an entry for mPosition. If resInfoList has grown since initState last
        // ran, get returns null and this throws NullPointerException, so initState must run again
        // after the list changes size.
        if (isSelected.get(mPosition)) {
            holder.unFolderDetailLL.setVisibility(View.GONE);
            holder.folderDetailLL.setVisibility(View.VISIBLE);
            holder.indextDetailLL.setVisibility(View.VISIBLE);
        } else {
            holder.unFolderDetailLL.setVisibility(View.VISIBLE);
            holder.folderDetailLL.setVisibility(View.GONE);
            holder.indextDetailLL.setVisibility(View.GONE);
        }
        return view;
    }

    /**
     * Replaces the map rather than clearing it, with keys 0 to size-1 all set to false. A
     * three-row list gives {0=false, 1=false, 2=false}.
     */
    public void initState() {
        isSelected = new HashMap<Integer, Boolean>();
        for (int i = 0; i < resInfoList.size(); i++) {
            isSelected.put(i, false);
        }
    }


    /**
     * Appends one name/value row to indextDetailLL for each entry whose key maps to a non-blank
     * name in itemNames. Keys not listed there, such as CNAME, are skipped. The rows follow the
     * iteration order of item's map.
     */
    private void initItem(LinearLayout indextDetailLL, Map<String, Object> item) {
        // The asset font is loaded again on every call, which means once per getView.
        customFont = Typeface.createFromAsset(context.getAssets(), "fonts/Reducto.ttf");

        Iterator iter = item.entrySet().iterator();
        while (iter.hasNext()) {
            Map.Entry entry = (Map.Entry) iter.next();
            String key = StringHelper.convertToString(entry.getKey());
            String value = StringHelper.convertToString(entry.getValue());

            String nameKey = StringHelper.convertToString(itemNames.get(key));
            if (StringHelper.isNotBlank(nameKey)) {
                View de_value_view = LayoutInflater.from(context).inflate(R.layout.family_dxjg_item_ll, null);
                TextView itemNameTV = (TextView) de_value_view.findViewById(R.id.item_name);
                // A value of exactly "0" is shown as it is. Any other value gets a leading minus,
                // so "3" shows "-3".
                if (value.equals("0")) {

                    TextView itemValueTV = (TextView) de_value_view.findViewById(R.id.item_value);
                    itemValueTV.setText(value);
                    itemValueTV.setTypeface(customFont);
                } else {
                    TextView itemValueTV = (TextView) de_value_view.findViewById(R.id.item_value);
                    itemValueTV.setText("-" + value);
                    itemValueTV.setTypeface(customFont);

                }
                itemNameTV.setText(nameKey);
                indextDetailLL.addView(de_value_view);
            }
        }


    }


    /**
     * Stores the callback in the public onItemAddClick field.
     */
    public void setOnAddClickListener(OnAddClickListener onItemAddClick) {
        this.onItemAddClick = onItemAddClick;
    }


    public interface OnAddClickListener {
        void onItemClick(int position);
    }


    public class ViewHolder {
        public TextView areaNameIV;
        public TextView addredssName;
        public TextView qualityIndex;
        public TextView poorPercent;
        public TextView finalScore;
        public LinearLayout basicInfoLL;
        public LinearLayout folderDetailLL;
        public LinearLayout unFolderDetailLL;
        public LinearLayout indextDetailLL;
    }
}
