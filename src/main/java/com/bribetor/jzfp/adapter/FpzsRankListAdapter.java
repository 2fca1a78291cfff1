/*
 * Binds a list of maps, one per area, into ranked rows that show a fixed label, the area name from
 * CNAME, the rank from RANK and the score from ZS, with rank and score drawn in a font loaded from
 * the app assets. Rows are recycled through a ViewHolder kept in each row's tag. Each row's
 * clickable layout carries its own map as a tag, so the click listener reads the map from the
 * clicked view rather than from the adapter's map field. Tapping a row whose CCODE has at most 12
 * characters opens FpcxphDetailActivity with type "1" and that area's code and name.
 */
package com.bribetor.jzfp.adapter;

import android.content.Context;
import android.content.Intent;
import android.graphics.Typeface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bribetor.jzfp.ui.fpcx.family.FpcxphDetailActivity;
import com.bribetor.jzfp.utils.StringHelper;
import com.bribetor.jzfp_jx.R;

import java.util.List;
import java.util.Map;

public class FpzsRankListAdapter extends BaseAdapter {
    private LayoutInflater infalter;
    private Context context;
    /**
     * Scratch reference to the map of the row being bound; getView overwrites it on every call, so
     * it only ever holds the last row bound and listeners cannot rely on it.
     */
    private Map<String, Object> map;
    private List<Map<String, Object>> dataList;

    public FpzsRankListAdapter(Context context, List<Map<String, Object>> dataList) {
        this.context = context;
        this.infalter = LayoutInflater.from(context);
        this.dataList = dataList;
        // customFont is inherited from BaseAdapter; it is loaded once here and shared by every row
        // rather than read from the assets per bind.
        customFont = Typeface.createFromAsset(context.getAssets(), "fonts/Reducto.ttf");
    }

    public int getCount() {
        return this.dataList.size();
    }

    public Object getItem(int position) {
        return this.dataList.get(position);
    }

    public long getItemId(int position) {
        return (long) position;
    }

    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        map = dataList.get(position);

        if (convertView == null) {
            // The holder caches the six views found here, so a recycled row skips the findViewById
            // lookups.
            convertView = this.infalter.inflate(R.layout.fpcx_rank_list_item, null);
            holder = new ViewHolder();
            holder.rankListItem = (LinearLayout) convertView.findViewById(R.id.rank_list_item);
            holder.scoreText = (TextView) convertView.findViewById(R.id.scoreText);
            holder.areaName = (TextView) convertView.findViewById(R.id.area_name);
            holder.rank = (TextView) convertView.findViewById(R.id.rank);
            holder.score = (TextView) convertView.findViewById(R.id.score);
            holder.moreIv = (ImageView) convertView.findViewById(R.id.more_iv);

            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        holder.scoreText.setText("精准指数");
        // The row map goes on the clickable layout so the listener can recover the right row; on a
        // recycled row this tag is replaced before the row is shown again.
        holder.rankListItem.setTag(map);
        holder.areaName.setText(StringHelper.convertToString(map.get("CNAME")));
        holder.rank.setText(StringHelper.convertToString(map.get("RANK")));
        holder.score.setText(StringHelper.convertToString(map.get("ZS")));
        holder.rank.setTypeface(customFont);
        holder.score.setTypeface(customFont);
        // Only areas with a code of up to 12 digits can be opened further
        if (StringHelper.convertToString(map.get("CCODE")).length() > 12) {
            // For example, a 15-character code hides the arrow while a 12-character code shows it;
            // onClick applies the same limit, so the arrow and the click stay in step.
            holder.moreIv.setVisibility(View.GONE);
        } else {
            holder.moreIv.setVisibility(View.VISIBLE);
        }
        // A new listener is set on every bind and replaces the one left from the row's previous
        // position.
        holder.rankListItem.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                Map<String, Object> map = (Map) v.getTag();
                String codeStr = StringHelper.convertToString(map.get("CCODE"));
                // Rows whose arrow is hidden pass through this test and do nothing when tapped.
                if (codeStr.length() <= 12) {
                    // The adapter's context launches the detail screen, passing CCODE and CNAME as
                    // areaCode and areaName.
                    Intent intent = new Intent(context, FpcxphDetailActivity.class);
                    intent.putExtra("type", "1");
                    intent.putExtra("areaCode", StringHelper.convertToString(map.get("CCODE")));
                    intent.putExtra("areaName", StringHelper.convertToString(map.get("CNAME")));
                    context.startActivity(intent);
                }
            }
        });
        return convertView;
    }

    /**
     * Views found once per inflated row and reused through the row's tag.
     */
    class ViewHolder {
        private TextView areaName;
        private TextView rank;
        private TextView score;
        private TextView scoreText;
        private LinearLayout rankListItem;
        private ImageView moreIv;
    }
}
