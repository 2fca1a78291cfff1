/*
 * Fills each row of a ListView with one household record from resInfoList: a name, an address
 * built from three location fields, a reached or not-reached label with its score, and one
 * "value/weight" line per indicator described in scoreList. Which rows are expanded is kept in the
 * static isSelected map from row position to Boolean. initState rebuilds that map with every
 * position false, and each row's fold and unfold areas rewrite it and call notifyDataSetChanged,
 * so getView redraws every row as expanded or collapsed. Tapping a row's basic-info area opens
 * FSeachDetailActivity for that row's CCODE.
 */
package com.bribetor.jzfp.adapter;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.text.style.RelativeSizeSpan;
import android.text.style.StyleSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.bribetor.jzfp.ui.family.FSeachDetailActivity;
import com.bribetor.jzfp.utils.StringHelper;
import com.bribetor.jzfp_jx.R;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 指标分析--用户列表adapter
 */
public class FpcxAnalysisUserListAdapter extends BaseAdapter {

	/**
	 * Used to inflate rows, look up colors and start the detail activity, so it must stay valid
	 * for as long as the list is shown.
	 */
	private Context context;
	private ListView listView;
	/**
	 * One map per row. getCount, getItem and initState all read this list, so its size defines
	 * which positions are valid.
	 */
	private List<Map<String, Object>> resInfoList;
	/**
	 * Indicator definitions, each read for the keys FIELD_NAME, NAME and WEIGHT. It may be null or
	 * empty, in which case no indicator lines are filled.
	 */
	private List<Map<String, Object>> scoreList;
	private Activity activity;
	private Map<String, View> viewMap = new HashMap<String, View>();
	/**
	 * Static, so every instance of this adapter shares it, and any instance running initState
	 * replaces it. Keys are row positions, and true means that row's detail block is open.
	 */
	public static HashMap<Integer, Boolean> isSelected;

	/**
	 * initState runs here, so ResInfoList must be non-null, and isSelected starts with every
	 * current position collapsed.
	 */
	public FpcxAnalysisUserListAdapter(Context context, List<Map<String, Object>> ResInfoList,
			List<Map<String, Object>> scoreList) {
		this.context = context;
		this.resInfoList = ResInfoList;
		this.scoreList = scoreList;
		initState();
	}

	public void setListView(ListView listView) {
		this.listView = listView;
	}

	public void setActivity(Activity activity) {
		this.activity = activity;
	}

	public int getCount() {
		return resInfoList.size();
	}

	public Object getItem(int position) {
		return resInfoList.get(position);
	}

	/**
	 * Row ids are just positions, so they shift when rows are inserted or removed.
	 */
	public long getItemId(int position) {
		return position;
	}

	/**
	 * Builds one row from scratch on each call. It fills the holder, binds text and colors from
	 * the row map, applies each scoreList entry to its matching pair of views, wires the click
	 * areas, and finally shows or hides the detail block according to isSelected.
	 */
	@SuppressLint("InflateParams")
	public View getView(final int mPosition, View convertView, ViewGroup parent) {
		// init data
		Map<String, Object> resInfo = (Map<String, Object>) getItem(mPosition);

		// A new row is inflated on every call, so the convertView passed in is not reused, and the
		// holder set as its tag is not read back here.
		convertView = LayoutInflater.from(context).inflate(R.layout.family_fpcx_zhibiao_item, null);
		ViewHolder holder = new ViewHolder();
		holder.userName = (TextView) convertView.findViewById(R.id.user_name);
		holder.userAddress = (TextView) convertView.findViewById(R.id.user_address);
		holder.reachStadard = (TextView) convertView.findViewById(R.id.reach_standard);
		holder.reachStadardNum = (TextView) convertView.findViewById(R.id.index_standard_num);
		holder.familyIncomeNum = (TextView) convertView.findViewById(R.id.poor_family_income);
		holder.familyHouseNum = (TextView) convertView.findViewById(R.id.poor_family_house_num);
		holder.familyWaterNum = (TextView) convertView.findViewById(R.id.poor_family_water_num);
		holder.dropoutNum = (TextView) convertView.findViewById(R.id.poor_family_dropout_num);
		holder.trainPersonNum = (TextView) convertView.findViewById(R.id.train_person_num);
		holder.attendMedicalNum = (TextView) convertView.findViewById(R.id.attend_medical_num);
		holder.attendEndowmentInsuranceNum = (TextView) convertView.findViewById(R.id.attend_endowment_insurance_num);

		holder.familyIncomeNumTv = (TextView) convertView.findViewById(R.id.poor_family_income_tv);
		holder.familyHouseNumTv = (TextView) convertView.findViewById(R.id.poor_family_house_num_tv);
		holder.familyWaterNumTv = (TextView) convertView.findViewById(R.id.poor_family_water_num_tv);
		holder.dropoutNumTv = (TextView) convertView.findViewById(R.id.poor_family_dropout_num_tv);
		holder.trainPersonNumTv = (TextView) convertView.findViewById(R.id.train_person_num_tv);
		holder.attendMedicalNumTv = (TextView) convertView.findViewById(R.id.attend_medical_num_tv);
		holder.attendEndowmentInsuranceNumTv = (TextView) convertView
				.findViewById(R.id.attend_endowment_insurance_num_tv);

		holder.basicInfoLL = (LinearLayout) convertView.findViewById(R.id.basic_info);
		holder.folderDetailLL = (LinearLayout) convertView.findViewById(R.id.content_fold);
		holder.unFolderDetailLL = (LinearLayout) convertView.findViewById(R.id.content_unfold);
		holder.indextDetailLL = (LinearLayout) convertView.findViewById(R.id.index_detail);
		// Collapse: resetting every position to false and redrawing closes this row and any other
		// open row.
		holder.folderDetailLL.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				initState();
				notifyDataSetChanged();
			}
		});
		// Expand: the map is cleared before mPosition is marked, so only this row is open after
		// the redraw. mPosition is final and captured, so each row's listener marks its own
		// position.
		holder.unFolderDetailLL.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				initState();
				isSelected.put(mPosition, true);
				notifyDataSetChanged();
			}
		});

		String userName = StringHelper.convertToString(resInfo.get("CNAME"));
		// The parts are joined with no separator, e.g. county "A", town "B" and FNAME "C" display
		// as "ABC".
		String userAddress = StringHelper.convertToString(resInfo.get("COUNTY_NAME"))
				+ StringHelper.convertToString(resInfo.get("TOWN_NAME"))
				+ StringHelper.convertToString(resInfo.get("FNAME"));
		String reachStadardNum = StringHelper.convertToString(resInfo.get("ZHZBDF"));
		String reachStadard = StringHelper.convertToString(resInfo.get("IS_DB"));

		String fieldName_RJKZPSR = StringHelper.convertToString(resInfo.get("RJKZPSR"));
		String fieldName_YAQWDZF = StringHelper.convertToString(resInfo.get("YAQWDZF"));
		String fieldName_YAQYS = StringHelper.convertToString(resInfo.get("YAQYS"));
		String fieldName_WYPCXXS = StringHelper.convertToString(resInfo.get("WYPCXXS"));
		String fieldName_LDLJNPX = StringHelper.convertToString(resInfo.get("LDLJNPX"));
		String fieldName_CJNCHZYL = StringHelper.convertToString(resInfo.get("CJNCHZYL"));
		String fieldName_CJNCYLBX = StringHelper.convertToString(resInfo.get("CJNCYLBX"));

		// set data
		holder.userName.setText(userName);
		holder.userAddress.setText(userAddress);
		// Only the exact string "0" counts as not reached. Any other value, including an empty
		// one, shows 已达标.
		holder.reachStadard.setText(reachStadard.equals("0") ? "未达标" : "已达标");
		holder.reachStadardNum.setText(reachStadardNum);
		// The label and the score always get the same color: font_boder_color for "0",
		// integral_complete otherwise.
		if (reachStadard.equals("0")) {
			holder.reachStadard.setTextColor(context.getResources().getColor(R.color.font_boder_color));
			holder.reachStadardNum.setTextColor(context.getResources().getColor(R.color.font_boder_color));
		} else {
			holder.reachStadard.setTextColor(context.getResources().getColor(R.color.integral_complete));
			holder.reachStadardNum.setTextColor(context.getResources().getColor(R.color.integral_complete));
		}

		// Each scoreList entry is matched by FIELD_NAME against seven fixed keys. Unknown names
		// are skipped, and when two entries share a name, the later one overwrites the earlier
		// text.
		if (scoreList != null && scoreList.size() > 0) {
			for (Map<String, Object> map : scoreList) {
				String score = StringHelper.convertToString(map.get("WEIGHT"));
				String name = StringHelper.convertToString(map.get("NAME"));
				String fieldName = StringHelper.convertToString(map.get("FIELD_NAME"));

				// Each branch builds the text "<row value>/<WEIGHT>", e.g. a row value of 8 and a
				// weight of 10 give "8/10", then sets the indicator's label from NAME.
				if (fieldName.equals("RJKZPSR")) {
					Spannable scoreSpannable = new SpannableString(fieldName_RJKZPSR + "/" + score);
					RelativeSizeSpan sizeSpan = new RelativeSizeSpan(2f);
					scoreSpannable.setSpan(sizeSpan, 0, score.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
					StyleSpan styleSpan = new StyleSpan(android.graphics.Typeface.BOLD);
					scoreSpannable.setSpan(styleSpan, 0, score.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
					// WEIGHT is parsed as an int. For example, "5" takes the integral_complete
					// color, while "0" or "-2" take font_size_red. A non-integer or empty weight
					// makes parseInt throw NumberFormatException out of getView.
					if (Integer.parseInt(score) > 0) {
						scoreSpannable.setSpan(
								new ForegroundColorSpan(context.getResources().getColor(R.color.integral_complete)), 0,
								score.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
					} else {
						scoreSpannable.setSpan(
								new ForegroundColorSpan(context.getResources().getColor(R.color.font_size_red)), 0,
								score.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
					}
					// The value view and its label view are written only when a matching entry
					// exists, so any indicator missing from scoreList keeps the text from the row
					// layout.
					holder.familyIncomeNum.setText(scoreSpannable);
					holder.familyIncomeNumTv.setText(name);

				} else if (fieldName.equals("YAQWDZF")) {
					Spannable scoreSpannable = new SpannableString(fieldName_YAQWDZF + "/" + score);
					RelativeSizeSpan sizeSpan = new RelativeSizeSpan(2f);
					scoreSpannable.setSpan(sizeSpan, 0, score.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
					StyleSpan styleSpan = new StyleSpan(android.graphics.Typeface.BOLD);
					scoreSpannable.setSpan(styleSpan, 0, score.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
					if (Integer.parseInt(score) > 0) {
						scoreSpannable.setSpan(
								new ForegroundColorSpan(context.getResources().getColor(R.color.integral_complete)), 0,
								score.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
					} else {
						scoreSpannable.setSpan(
								new ForegroundColorSpan(context.getResources().getColor(R.color.font_size_red)), 0,
								score.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
					}
					holder.familyHouseNum.setText(scoreSpannable);
					holder.familyHouseNumTv.setText(name);

				} else if (fieldName.equals("YAQYS")) {
					Spannable scoreSpannable = new SpannableString(fieldName_YAQYS + "/" + score);
					RelativeSizeSpan sizeSpan = new RelativeSizeSpan(2f);
					scoreSpannable.setSpan(sizeSpan, 0, score.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
					StyleSpan styleSpan = new StyleSpan(android.graphics.Typeface.BOLD);
					scoreSpannable.setSpan(styleSpan, 0, score.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
					if (Integer.parseInt(score) > 0) {
						scoreSpannable.setSpan(
								new ForegroundColorSpan(context.getResources().getColor(R.color.integral_complete)), 0,
								score.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
					} else {
						scoreSpannable.setSpan(
								new ForegroundColorSpan(context.getResources().getColor(R.color.font_size_red)), 0,
								score.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
					}
					holder.familyWaterNum.setText(scoreSpannable);
					holder.familyWaterNumTv.setText(name);

				} else if (fieldName.equals("WYPCXXS")) {
					Spannable scoreSpannable = new SpannableString(fieldName_WYPCXXS + "/" + score);
					RelativeSizeSpan sizeSpan = new RelativeSizeSpan(2f);
					scoreSpannable.setSpan(sizeSpan, 0, score.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
					StyleSpan styleSpan = new StyleSpan(android.graphics.Typeface.BOLD);
					scoreSpannable.setSpan(styleSpan, 0, score.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
					if (Integer.parseInt(score) > 0) {
						scoreSpannable.setSpan(
								new ForegroundColorSpan(context.getResources().getColor(R.color.integral_complete)), 0,
								score.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
					} else {
						scoreSpannable.setSpan(
								new ForegroundColorSpan(context.getResources().getColor(R.color.font_size_red)), 0,
								score.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
					}
					holder.dropoutNum.setText(scoreSpannable);
					holder.dropoutNumTv.setText(name);

				} else if (fieldName.equals("LDLJNPX")) {
					Spannable scoreSpannable = new SpannableString(fieldName_LDLJNPX + "/" + score);
					RelativeSizeSpan sizeSpan = new RelativeSizeSpan(2f);
					scoreSpannable.setSpan(sizeSpan, 0, score.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
					StyleSpan styleSpan = new StyleSpan(android.graphics.Typeface.BOLD);
					scoreSpannable.setSpan(styleSpan, 0, score.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
					if (Integer.parseInt(score) > 0) {
						scoreSpannable.setSpan(
								new ForegroundColorSpan(context.getResources().getColor(R.color.integral_complete)), 0,
								score.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
					} else {
						scoreSpannable.setSpan(
								new ForegroundColorSpan(context.getResources().getColor(R.color.font_size_red)), 0,
								score.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
					}
					holder.trainPersonNum.setText(scoreSpannable);
					holder.trainPersonNumTv.setText(name);

				} else if (fieldName.equals("CJNCHZYL")) {
					Spannable scoreSpannable = new SpannableString(fieldName_CJNCHZYL + "/" + score);
					RelativeSizeSpan sizeSpan = new RelativeSizeSpan(2f);
					scoreSpannable.setSpan(sizeSpan, 0, score.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
					StyleSpan styleSpan = new StyleSpan(android.graphics.Typeface.BOLD);
					scoreSpannable.setSpan(styleSpan, 0, score.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
					if (Integer.parseInt(score) > 0) {
						scoreSpannable.setSpan(
								new ForegroundColorSpan(context.getResources().getColor(R.color.integral_complete)), 0,
								score.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
					} else {
						scoreSpannable.setSpan(
								new ForegroundColorSpan(context.getResources().getColor(R.color.font_size_red)), 0,
								score.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
					}
					holder.attendMedicalNum.setText(scoreSpannable);
					holder.attendMedicalNumTv.setText(name);

				} else if (fieldName.equals("CJNCYLBX")) {
					Spannable scoreSpannable = new SpannableString(fieldName_CJNCYLBX + "/" + score);
					RelativeSizeSpan sizeSpan = new RelativeSizeSpan(2f);
					scoreSpannable.setSpan(sizeSpan, 0, score.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
					StyleSpan styleSpan = new StyleSpan(android.graphics.Typeface.BOLD);
					scoreSpannable.setSpan(styleSpan, 0, score.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
					if (Integer.parseInt(score) > 0) {
						scoreSpannable.setSpan(
								new ForegroundColorSpan(context.getResources().getColor(R.color.integral_complete)), 0,
								score.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
					} else {
						scoreSpannable.setSpan(
								new ForegroundColorSpan(context.getResources().getColor(R.color.font_size_red)), 0,
								score.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
					}
					holder.attendEndowmentInsuranceNum.setText(scoreSpannable);
					holder.attendEndowmentInsuranceNumTv.setText(name);

				}
			}
		}

		// Opens the detail screen for this household, passing its CCODE as QAAA001 and an empty
		// string as QYEAR.
		holder.basicInfoLL.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent();
				intent.setClass(context, FSeachDetailActivity.class);
				intent.putExtra("QAAA001", StringHelper.convertToString(resInfo.get("CCODE")));
				intent.putExtra("QYEAR", "");
				context.startActivity(intent);
			}
		});

		// save view hold
		convertView.setTag(holder);

		// get returns null for a position missing from the map, and unboxing that null throws
		// NullPointerException. initState must therefore be rerun whenever resInfoList changes
		// size, so that every position has an entry.
		if (isSelected.get(mPosition)) {
			// Expanded: the unfold control is hidden, and the fold control and the indicator
			// detail are shown. The collapsed branch does the reverse.
			holder.unFolderDetailLL.setVisibility(View.GONE);
			holder.folderDetailLL.setVisibility(View.VISIBLE);
			holder.indextDetailLL.setVisibility(View.VISIBLE);
		} else {
			holder.unFolderDetailLL.setVisibility(View.VISIBLE);
			holder.folderDetailLL.setVisibility(View.GONE);
			holder.indextDetailLL.setVisibility(View.GONE);
		}

		return convertView;
	}

	/**
	 * Replaces the map instead of clearing it, with one false entry per row in resInfoList. For
	 * example, three rows give {0=false, 1=false, 2=false}.
	 */
	public void initState() {
		isSelected = new HashMap<Integer, Boolean>();
		for (int i = 0; i < resInfoList.size(); i++) {
			isSelected.put(i, false);
		}
	}

	/**
	 * Holds the views that getView looks up for one row. A new holder is filled each time a row is
	 * inflated.
	 */
	public class ViewHolder {

		public TextView userName;
		public TextView userAddress;
		public TextView reachStadard;
		public TextView reachStadardNum;
		public TextView familyIncomeNum;
		public TextView familyHouseNum;
		public TextView familyWaterNum;
		public TextView dropoutNum;
		public TextView trainPersonNum;
		public TextView attendMedicalNum;
		public TextView attendEndowmentInsuranceNum;

		public TextView familyIncomeNumTv;
		public TextView familyHouseNumTv;
		public TextView familyWaterNumTv;
		public TextView dropoutNumTv;
		public TextView trainPersonNumTv;
		public TextView attendMedicalNumTv;
		public TextView attendEndowmentInsuranceNumTv;

		public LinearLayout basicInfoLL; // 基本信息
		public LinearLayout folderDetailLL; // 收起指标详情
		public LinearLayout unFolderDetailLL; // 展开指标详情
		public LinearLayout indextDetailLL; // 指标详情
		public ImageView poolType;
	}
}
