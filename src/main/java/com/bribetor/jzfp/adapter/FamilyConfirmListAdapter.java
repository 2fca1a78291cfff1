/*
 * Shows one row per patient record map: name, illness, an amount followed by the yuan sign, the
 * year and quarter, and a pass or fail label whose colour depends on the confirmation state. Rows
 * are recycled through a ViewHolder stored as the row's tag. Because of that, every bind must
 * rewrite each view that an earlier record may have changed, including the label's visibility.
 */
package com.bribetor.jzfp.adapter;

import android.content.Context;
import android.graphics.Typeface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bribetor.jzfp_jx.R;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class FamilyConfirmListAdapter extends BaseAdapter {
	/**
	 * This empty list is replaced by the constructor's argument, which is kept by reference.
	 */
	List<Map<String, Object>> list = new ArrayList<Map<String, Object>>();// 定义患者信息数据源数组
	private LayoutInflater mInflater;// 更改布局
	private Context context;

	public FamilyConfirmListAdapter(Context context,
			List<Map<String, Object>> list) {
		this.list = list;
		this.context = context;
		this.mInflater = LayoutInflater.from(context);
		// Loaded once per adapter; only the amount view gets this typeface, and only when a row is
		// first inflated.
		customFont = Typeface.createFromAsset(context.getAssets(),
				"fonts/Reducto.ttf");
	}

	@Override
	public int getCount() {
		return list.size();
	}

	@Override
	public Object getItem(int arg0) {
		return list.get(arg0);
	}

	@Override
	public long getItemId(int arg0) {
		return arg0;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		ViewHolder holder = null;
		Map map = list.get(position);

		// Views are looked up only when a row is first inflated. A recycled row hands back the
		// holder saved by setTag, which avoids repeated findViewById calls.
		if (convertView == null) {
			convertView = mInflater.inflate(R.layout.fpcs_helath_list_item,
					null);
			holder = new ViewHolder();
			holder.mPatientName = (TextView) convertView
					.findViewById(R.id.huanzhexm);
			holder.mSickName = (TextView) convertView
					.findViewById(R.id.jibingmc);
			holder.mDollar = (TextView) convertView
					.findViewById(R.id.dabingbxjine);
			holder.mDollar.setTypeface(customFont);
			holder.mYear = (TextView) convertView
					.findViewById(R.id.top_year_info_tv);
			holder.mSeason = (TextView) convertView
					.findViewById(R.id.top_right_tv);
			holder.mConfirm = (TextView) convertView
					.findViewById(R.id.confirm_state);
			holder.mConfirmLL = (LinearLayout) convertView
					.findViewById(R.id.confirm_state_ll);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		// Each of these keys must be present and non-null in the map, since calling toString on a
		// missing value throws NullPointerException.
		holder.mPatientName.setText(map.get("HZXM").toString());
		holder.mSickName.setText(map.get("JBMC").toString());
		holder.mDollar.setText(map.get("NHTGHJE").toString() + "元");
		holder.mYear.setText("年份：" + map.get("DATA_YEAR").toString());
		holder.mSeason.setText("季度：" + map.get("DATA_NUM").toString());
		String state = map.get("CONFIRM_STATE").toString();
		// States "1" and "2" show the label with their text and colour; any other state hides it.
		if (state.equals("1")) {
			holder.mConfirmLL.setVisibility(View.VISIBLE);
			holder.mConfirm.setText("通过");
			holder.mConfirm.setTextColor(context.getResources().getColor(
					R.color.green));
		} else if (state.equals("2")) {
			holder.mConfirmLL.setVisibility(View.VISIBLE);
			holder.mConfirm.setText("未通过");
			holder.mConfirm.setTextColor(context.getResources().getColor(
					R.color.red));
		} else {
			// Hiding the label here matters because a recycled row may still show the label left
			// over from an earlier record in state "1" or "2".
			holder.mConfirmLL.setVisibility(View.GONE);
		}

		return convertView;
	}

	/**
	 * Holds the views of one row so that a recycled row skips the lookups. One instance is created
	 * per inflated row.
	 */
	class ViewHolder {
		private TextView mPatientName;// 患者姓名
		private TextView mSickName;// 疾病名称
		private TextView mDollar;// 医保支付
		private TextView mYear;
		private TextView mSeason;
		private TextView mConfirm;// 确认
		public LinearLayout mConfirmLL;

	}
}
