/*
 * Binds village ranking rows by area, showing rank, name, a POPULATION value, the total village
 * count, and the counts and rates of villages that reached the standard and those that did not.
 * Views are recycled through convertView and a ViewHolder, with the custom font applied once when
 * each row is first inflated. Apart from the total count, each value is displayed as it comes from
 * the row map.
 */
package com.bribetor.jzfp.adapter;

import android.content.Context;
import android.graphics.Typeface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.bribetor.jzfp.utils.StringHelper;
import com.bribetor.jzfp_jx.R;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class FpcxTPZBVillageListAdapter extends BaseAdapter {
	List<Map<String, Object>> list = new ArrayList<Map<String, Object>>();;
	private Context context;
	private LayoutInflater mInflater;

	public FpcxTPZBVillageListAdapter(Context context,
			List<Map<String, Object>> list) {
		this.list = list;
		this.context = context;
		mInflater = LayoutInflater.from(context);
		customFont = Typeface.createFromAsset(context.getAssets(),
				"fonts/Reducto.ttf");
	}

	public int getCount() {
		return list.size();
	}

	public Object getItem(int position) {
		return list.get(position);
	}

	public long getItemId(int position) {
		return position;
	}

	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		Map<String, Object> map = list.get(position);
		// Only a new row inflates the layout, finds its views and sets the font; a recycled row
		// takes its holder from the tag.
		if (convertView == null) {
			convertView = mInflater.inflate(R.layout.list_item_village_fpcx,
					null);
			holder = new ViewHolder();
			holder.mRankTv = (TextView) convertView
					.findViewById(R.id.area_rank_tv);
			holder.mAreaItemTv = (TextView) convertView
					.findViewById(R.id.area_name_item_tv);

			holder.mScoreTv = (TextView) convertView
					.findViewById(R.id.fpcx_average_score_tv);
			holder.mScoreTv.setTypeface(customFont);
			holder.mTolVillageTv = (TextView) convertView
					.findViewById(R.id.fpcx_tol_cun_tv);
			holder.mTolVillageTv.setTypeface(customFont);

			holder.mDoneTv = (TextView) convertView
					.findViewById(R.id.fpcx_done_tv);
			holder.mDoneTv.setTypeface(customFont);
			holder.mDoneVillageTv = (TextView) convertView
					.findViewById(R.id.fpcx_done_cun_tv);
			holder.mDoneVillageTv.setTypeface(customFont);

			holder.mUnDoneTv = (TextView) convertView
					.findViewById(R.id.fpcx_un_done_tv);
			holder.mUnDoneTv.setTypeface(customFont);
			holder.mUnDoneVillageTv = (TextView) convertView
					.findViewById(R.id.fpcx_un_done_cun_tv);
			holder.mUnDoneVillageTv.setTypeface(customFont);


			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		// The rank is wrapped in the 第…名 pattern, so rank 3 shows as 第3名.
		holder.mRankTv.setText("第"+StringHelper.convertToString(map.get("RANK"))+"名");
		holder.mAreaItemTv.setText(StringHelper.convertToString(map.get("CNAME")));
		// POPULATION is written into the view that has the average-score id.
		holder.mScoreTv.setText(StringHelper.convertToString(map.get("POPULATION")));

		// ALL_COUNT must be present and an integer string, because it is parsed and printed back:
		// "007" shows as "7", while null or "12.5" throws.
		holder.mTolVillageTv.setText(String.valueOf(Integer.parseInt(map.get("ALL_COUNT").toString())));
			

		// The rates are shown as given, with no percent sign appended here.
		holder.mDoneTv.setText(StringHelper.convertToString(map.get("DBL")));
		holder.mDoneVillageTv.setText(StringHelper.convertToString(map.get("DB_COUNT")));

		holder.mUnDoneTv.setText(StringHelper.convertToString(map.get("WDBL")));
		holder.mUnDoneVillageTv.setText(StringHelper.convertToString(map.get("WDB_COUNT")));
		return convertView;
	}

	class ViewHolder {
		private TextView mRankTv;
		private TextView mAreaItemTv;
		private TextView mTolVillageTv;
		private TextView mDoneVillageTv, mDoneTv;
		private TextView mUnDoneVillageTv, mUnDoneTv;
		private TextView mScoreTv;
	}

}
