/*
 * Adapts a list of per-area poverty statistics maps into rows that show the area name, a total
 * "households/people" line with enlarged numbers, and household and people counts for several
 * categories. Each row is inflated fresh, filled in through a ViewHolder and returned. The `isNew`
 * flag set in the constructor decides whether one section of the row is hidden. Every count passes
 * through `StringHelper.convertToString` before being shown.
 */
package com.bribetor.jzfp.adapter;

import android.content.Context;
import android.graphics.Typeface;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.RelativeSizeSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bribetor.jzfp.utils.StringHelper;
import com.bribetor.jzfp_jx.R;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class FpdxListAdapter extends BaseAdapter {
	List<Map<String, Object>> list = new ArrayList<Map<String, Object>>();
	private Context context;
	private LayoutInflater mInflater;
	/**
	 * When this equals "0", every row hides its fpdx_do section; any other value, including null,
	 * leaves it shown.
	 */
	private String isNew;

	public FpdxListAdapter(Context context, List<Map<String, Object>> list,
			String isNew) {
		this.list = list;
		this.context = context;
		this.isNew = isNew;
		this.mInflater = LayoutInflater.from(context);
		// `customFont` is inherited from the base class and is applied to every text view in the
		// row.
		customFont = Typeface.createFromAsset(context.getAssets(),
				"fonts/Reducto.ttf");
	}

	@Override
	public int getCount() {
		return list.size();
	}

	@Override
	public Object getItem(int position) {
		return list.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		Map<String, Object> map = list.get(position);
		// `convertView` is ignored and a new row is inflated each time, so the holder is rebuilt
		// on every call.
		View view = mInflater.inflate(R.layout.family_fpdx_list_item, null);
		ViewHolder holder = new ViewHolder();

		holder.mAreaNameTV = (TextView) view.findViewById(R.id.area_name);
		holder.mAreaInfoTV = (TextView) view.findViewById(R.id.area_info_tv);
		holder.mPoorHuTV = (TextView) view.findViewById(R.id.fpdx_un_hu);
		holder.mPoorRenTV = (TextView) view.findViewById(R.id.fpdx_un_ren);
		holder.mDoPoorHuTV = (TextView) view.findViewById(R.id.fpdx_do_hu);
		holder.mDoPoorRenTV = (TextView) view.findViewById(R.id.fpdx_do_ren);
		holder.mDoneHuTV = (TextView) view.findViewById(R.id.fpdx_done_hu);
		holder.mDoneRenTV = (TextView) view.findViewById(R.id.fpdx_done_ren);

		holder.fpdxRepoolHuTV = (TextView) view.findViewById(R.id.fpdx_repool_hu);
		holder.fpdxRepoolRenTV = (TextView) view
				.findViewById(R.id.fpdx_repool_ren);
		holder.fpdxNewpoolHuTV= (TextView) view
				.findViewById(R.id.fpdx_newpool_hu);
		holder.fpdxNewpoolRenTV= (TextView) view
				.findViewById(R.id.fpdx_newpool_ren);
		
		holder.mAreaNameTV.setTypeface(customFont);
		holder.mAreaInfoTV.setTypeface(customFont);
		holder.mPoorHuTV.setTypeface(customFont);
		holder.mPoorRenTV.setTypeface(customFont);
		holder.mDoPoorHuTV.setTypeface(customFont);
		holder.mDoPoorRenTV.setTypeface(customFont);
		holder.mDoneHuTV.setTypeface(customFont);
		holder.mDoneRenTV.setTypeface(customFont);
		holder.fpdxRepoolHuTV.setTypeface(customFont);
		holder.fpdxRepoolRenTV.setTypeface(customFont);
		holder.fpdxNewpoolHuTV.setTypeface(customFont);
		holder.fpdxNewpoolRenTV.setTypeface(customFont);
		// The holder is stored as the tag even though this adapter never reads it back.
		view.setTag(holder);

		String allFamily = StringHelper.convertToString(map.get("QK_FAMILY"));
		String allMember = StringHelper.convertToString(map.get("QK_MEMBER"));

		// Produces "<families>户/<members>人"; the span offsets below depend on that exact layout.
		StringBuffer sb = new StringBuffer();
		sb.append(allFamily);
		sb.append("户/");
		sb.append(allMember);
		sb.append("人");
		String areaInfo = sb.toString();
		Spannable rankSpan = new SpannableString(areaInfo);

		// Example: allFamily "12" and allMember "40" give "12户/40人" (length 7); this span covers 0
		// to 2, the "12".
		rankSpan.setSpan(new RelativeSizeSpan(1.2f), 0, allFamily.length(),
				Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
		// The start is 7 - 2 - 1 = 4 and the end is 7 - 1 = 6, so the span covers "40" and stops
		// before the trailing "人".
		rankSpan.setSpan(
				new RelativeSizeSpan(1.2f),
				areaInfo.length() - allMember.length() - 1,
				areaInfo.length() - 1,
				Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
		holder.mAreaInfoTV.setText(rankSpan);
		holder.mAreaNameTV.setText(StringHelper.convertToString(map
				.get("AREA_NAME")));
		holder.mPoorHuTV.setText(StringHelper.convertToString(map
				.get("POOR_FAMILY")));
		holder.mPoorRenTV.setText(StringHelper.convertToString(map
				.get("POOR_MEMBER")));
		holder.mDoPoorHuTV.setText(StringHelper.convertToString(map
				.get("LISHI_TP_POOR")));
		holder.mDoPoorRenTV.setText(StringHelper.convertToString(map
				.get("LISHI_TP_POOR_MEMBER")));
		holder.mDoneHuTV.setText(StringHelper.convertToString(map
				.get("PRE_NO_POOR")));
		holder.mDoneRenTV.setText(StringHelper.convertToString(map.get("PRE_NO_MEMBER")));
		holder.fpdxRepoolHuTV.setText(StringHelper.convertToString(map.get("FP_POOR")));
		holder.fpdxRepoolRenTV.setText(StringHelper.convertToString(map.get("FP_POOR_MEMBER")));
		holder.fpdxNewpoolHuTV.setText(StringHelper.convertToString(map.get("NEWSB_FAMILY")));
		holder.fpdxNewpoolRenTV.setText(StringHelper.convertToString(map.get("NEWSB_MEMBER")));

		// The views are looked up only inside this branch, so the two holder fields stay null when
		// the section is shown.
		if (isNew != null && isNew.equals("0")) {
			holder.fpdxDoLL = (LinearLayout) view.findViewById(R.id.fpdx_do_ll);
			holder.fpdxDoView = (View) view.findViewById(R.id.fpdx_do_view);
			holder.fpdxDoLL.setVisibility(View.GONE);
			holder.fpdxDoView.setVisibility(View.GONE);
		}

		return view;
	}

	class ViewHolder {
		private TextView mAreaNameTV, mAreaInfoTV, mPoorHuTV, mPoorRenTV,
		mDoPoorHuTV, mDoPoorRenTV, mDoneHuTV, mDoneRenTV,fpdxRepoolHuTV,fpdxRepoolRenTV,fpdxNewpoolHuTV,
		fpdxNewpoolRenTV;
		private View fpdxDoView;
	    private LinearLayout fpdxDoLL;
	}
}
