/*
 * Binds ranked area rows showing rank, name, average score, total households and persons, and the
 * counts and rates for reached and not-reached. Views are recycled through convertView and a
 * ViewHolder. Each row's text comes straight from its map, apart from the two totals, which are
 * sums of the reached and not-reached counts.
 */
package com.bribetor.jzfp.adapter;

import android.content.Context;
import android.graphics.Typeface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.bribetor.jzfp_jx.R;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class FpcxListAdapter extends BaseAdapter {
	List<Map<String, Object>> list = new ArrayList<Map<String, Object>>();;
	private Context context;
	private LayoutInflater mInflater;

	public FpcxListAdapter(Context context, List<Map<String, Object>> list) {
		this.list = list;
		this.context = context;
		mInflater = LayoutInflater.from(context);
		customFont = Typeface.createFromAsset(this.context.getAssets(),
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
		// Only a newly inflated row looks up its views and applies the custom font; a recycled row
		// reuses the holder kept in its tag, so the font is set once per view.
		if (convertView == null) {
			convertView = mInflater.inflate(R.layout.list_item_fpcx, null);
			holder = new ViewHolder();
			holder.mRankTv = (TextView) convertView
					.findViewById(R.id.area_rank_tv);
			holder.mAreaItemTv = (TextView) convertView
					.findViewById(R.id.area_name_item_tv);

			holder.mScoreTv = (TextView) convertView
					.findViewById(R.id.fpcx_average_score_tv);
			holder.mScoreTv.setTypeface(customFont);
			holder.mTolFamilyTv = (TextView) convertView
					.findViewById(R.id.fpcx_tol_hu_tv);
			holder.mTolFamilyTv.setTypeface(customFont);
			holder.mTolPersonTv = (TextView) convertView
					.findViewById(R.id.fpcx_tol_ren_tv);
			holder.mTolPersonTv.setTypeface(customFont);

			holder.mDoneTv = (TextView) convertView
					.findViewById(R.id.fpcx_done_tv);
			holder.mDoneTv.setTypeface(customFont);
			holder.mDoneFamilyTv = (TextView) convertView
					.findViewById(R.id.fpcx_done_hu_tv);
			holder.mDoneFamilyTv.setTypeface(customFont);
			holder.mDonePersonTv = (TextView) convertView
					.findViewById(R.id.fpcx_done_ren_tv);
			holder.mDonePersonTv.setTypeface(customFont);

			holder.mUnDoneTv = (TextView) convertView
					.findViewById(R.id.fpcx_un_done_tv);
			holder.mUnDoneTv.setTypeface(customFont);
			holder.mUnDoneFamilyTv = (TextView) convertView
					.findViewById(R.id.fpcx_un_done_hu_tv);
			holder.mUnDoneFamilyTv.setTypeface(customFont);
			holder.mUnDonePersonTv = (TextView) convertView
					.findViewById(R.id.fpcx_un_done_ren_tv);
			holder.mUnDonePersonTv.setTypeface(customFont);

			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		// Every key read below must be present and non-null, because toString is called on each
		// value directly.
		holder.mRankTv.setText("第"+map.get("RANK").toString()+"名");
		holder.mAreaItemTv.setText(map.get("CNAME").toString());
		holder.mScoreTv.setText(map.get("ZHZBDF").toString());

		// Totals are derived, not read: households reached plus not reached, so DBHS "12" and
		// WDBHS "3" show "15"; persons use DBRS plus WDBRS the same way, and any value that is not
		// an integer string makes parseInt throw.
		holder.mTolFamilyTv.setText(String.valueOf(Integer.parseInt(map.get(
				"DBHS").toString())
				+ Integer.parseInt(map.get("WDBHS").toString())));
		holder.mTolPersonTv.setText(String.valueOf(Integer.parseInt(map.get(
				"DBRS").toString())
				+ Integer.parseInt(map.get("WDBRS").toString())));

		// Rates are shown as given with a percent sign appended, without any rounding.
		holder.mDoneTv.setText(map.get("DBL").toString()+"%");
		holder.mDoneFamilyTv.setText(map.get("DBHS").toString());
		holder.mDonePersonTv.setText(map.get("DBRS").toString());

		holder.mUnDoneTv.setText(map.get("WDBL").toString()+"%");
		holder.mUnDoneFamilyTv.setText(map.get("WDBHS").toString());
		holder.mUnDonePersonTv.setText(map.get("WDBRS").toString());
		return convertView;
	}

	class ViewHolder {
		private TextView mRankTv;
		private TextView mAreaItemTv;
		private TextView mTolFamilyTv;
		private TextView mTolPersonTv;
		private TextView mDoneFamilyTv, mDoneTv;
		private TextView mDonePersonTv;
		private TextView mUnDoneFamilyTv, mUnDoneTv;
		private TextView mScoreTv;
		private TextView mUnDonePersonTv;

	}

}
