/*
 * Fills a village list in which each row shows an address, a name, a total score, a percentage, a
 * reached or not-reached label, and a table of per-indicator scores that can be folded away. The
 * indicator definitions in tpzbList decide which keys of each village map are read for that table
 * and what weight each score is shown against. Fold state lives in the static isSelected map.
 * initState resets every flag to false, and the click handlers change the map and then call
 * notifyDataSetChanged, so getView redraws every row from it. Tapping a row's basic information
 * opens the village detail screen with that row's id, name and year.
 */
package com.bribetor.jzfp.adapter;

import android.content.Context;
import android.content.Intent;
import android.graphics.Typeface;
import android.os.Bundle;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.text.style.RelativeSizeSpan;
import android.text.style.StyleSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bribetor.jzfp.ui.village.VillageSeachDetailActivity;
import com.bribetor.jzfp.utils.StringHelper;
import com.bribetor.jzfp_jx.R;

import java.math.BigDecimal;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class FpcxIndexVillageViewAdapter extends BaseAdapter {
	private LayoutInflater mInflater; // 得到一个LayoutInfalter对象用来导入布局

	private Context context;
	/* 数据集 */
	private List<Map<String, Object>> resInfoList;
	private List<Map<String, Object>> tpzbList;
	private String mScore;
	private String mPkfsl;

	/**
	 * Expanded flag per row position, shared by every instance because it is static; initState
	 * replaces the whole map, so building a new adapter collapses all rows, and getView unboxes
	 * the entry for its position, so every position below getCount needs an entry.
	 */
	public static HashMap<Integer, Boolean> isSelected;

	/**
	 * Keeps the village rows and the indicator definitions, then builds the collapsed state for
	 * the row count at this moment.
	 */
	public FpcxIndexVillageViewAdapter(Context context,
			List<Map<String, Object>> ResInfoList,
			List<Map<String, Object>> tpzbList, String score, String pkfsl) {
		this.context = context;
		this.resInfoList = ResInfoList;
		this.tpzbList = tpzbList;
		this.mPkfsl = pkfsl;
		this.mScore = score;
		mInflater = LayoutInflater.from(context);
		customFont = Typeface.createFromAsset(context.getAssets(),
				"fonts/Reducto.ttf");
		// 初始化数据
		initState();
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
	public View getView(int position, View convertView, ViewGroup parent) {
		// Copied into a final local so the click listeners below can capture this row's position.
		final int mPosition = position;
		Map<String, Object> resInfo = (Map<String, Object>) getItem(position);
		// A fresh row is inflated on every call and convertView is ignored, so nothing from an
		// earlier row carries over, which is why text that is set only conditionally below needs
		// no reset.
		View itemView = LayoutInflater.from(context).inflate(
				R.layout.village_fpcx_zhibiao_item, null);
		final ViewHolder holder = new ViewHolder();
		holder.villageName = (TextView) itemView.findViewById(R.id.village_name);
		holder.villageAddress = (TextView) itemView.findViewById(R.id.village_address);
		holder.reachStadard = (TextView) itemView.findViewById(R.id.reach_standard);
		holder.reachStadardNum = ((TextView) itemView.findViewById(R.id.index_standard_num));
		holder.pkfslTV = (TextView) itemView.findViewById(R.id.village_pkfsl);
		holder.basicInfoLL = (LinearLayout) itemView.findViewById(R.id.basic_info);
		holder.folderDetailLL = (LinearLayout) itemView.findViewById(R.id.content_fold);
		holder.unFolderDetailLL = (LinearLayout) itemView.findViewById(R.id.content_unfold);
		holder.indextDetailLL = (LinearLayout) itemView.findViewById(R.id.index_detail);

		// 点击收起
		holder.folderDetailLL.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				initState();
				notifyDataSetChanged();
			}
		});
		// 点击展开
		holder.unFolderDetailLL.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				initState();
				isSelected.put(mPosition, true);
				notifyDataSetChanged();
			}
		});
		// The row map rides on the view's tag so the handler reads the data of the row it was
		// bound to.
		holder.basicInfoLL.setTag(resInfo);
		holder.basicInfoLL.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				Map<String, Object> dataMap = (Map<String, Object>) view
						.getTag();
				// The detail screen receives the village id, name and data year as strings in a
				// bundle.
				Intent intent = new Intent(context,
						VillageSeachDetailActivity.class);
				Bundle bundle = new Bundle();
				bundle.putString(
						"village_id",
						StringHelper.convertToString(dataMap.get("VILLAGE_ID")));
				bundle.putString("village_name",
						StringHelper.convertToString(dataMap.get("CNAME")));
				bundle.putString("year",
						StringHelper.convertToString(dataMap.get("DATA_YEAR")));
				intent.putExtras(bundle);
				context.startActivity(intent);
			}
		});
		
		StringBuffer sb = new StringBuffer();
		String city = resInfo.get("CITY_REGION_NAME") == null ? ""
				: String.valueOf(resInfo.get("CITY_REGION_NAME"));
		String county = resInfo.get("COUNTY_REGION_NAME") == null ? ""
				: String.valueOf(resInfo.get("COUNTY_REGION_NAME"));
		String xiang = resInfo.get("FNAME") == null ? ""
				: String.valueOf(resInfo.get("FNAME"));

		// The address appears only when city, county and township names are all non-blank, joined
		// with no separator; if any one is blank the line stays empty.
		if (StringHelper.isNotBlank(city) && StringHelper.isNotBlank(county)
				&& StringHelper.isNotBlank(xiang)) {
			sb.append(city);
			sb.append(county);
			sb.append(xiang);
			String villageAddress = sb.toString();
			holder.villageAddress.setText(villageAddress);
		} else {
			holder.villageAddress.setText("");
		}

		String villageName;
		String reachStadardNum;
		String reachStadard;
		String pkfsl;

		villageName = resInfo.get("CNAME") == null ? "" : String
				.valueOf(resInfo.get("CNAME"));
		reachStadardNum =resInfo.get("TOTAL_SCORE") == null ? "" : String
				.valueOf(resInfo.get("TOTAL_SCORE"));
		reachStadard =resInfo.get("IS_DB") == null ? "" : String.valueOf(resInfo
						.get("IS_DB"));
		pkfsl =resInfo.get("PKCFSLDF") == null ? "" : String
				.valueOf(resInfo.get("PKCFSLDF"));

		
		// Turns the fraction into a percentage rounded half-up to two places: "0.125" becomes
		// 12.5, rounds to 12.50, and String.valueOf of that double prints "12.5", shown below as
		// "12.5%"; a non-numeric value makes parseDouble throw here.
		if (StringHelper.isNotBlank(pkfsl)) {
			double lv= Double.parseDouble(pkfsl);
			lv = lv*100;
			BigDecimal rate = new BigDecimal(lv).setScale(2,
					BigDecimal.ROUND_HALF_UP);
			double rateNum = rate.doubleValue();
			pkfsl = String.valueOf(rateNum);
		}
		
		holder.villageName.setText(villageName);
		holder.reachStadardNum.setText(reachStadardNum);
		// The percentage view gets text and its colour only when a value exists; otherwise it
		// keeps what the layout gives it.
		if (StringHelper.isNotBlank(pkfsl)) {
			holder.pkfslTV.setText(pkfsl + "%");
			holder.pkfslTV.setTextColor(context.getResources().getColor(R.color.analysis_fpcx_color));
		}

		// Only "1" counts as reaching the standard; any other value, including empty, takes the
		// not-reached label, and the chosen colour goes on both the label and the total score.
		if (reachStadard.equals("1")) {
			holder.reachStadard.setText("已达标");
			holder.reachStadard.setTextColor(context.getResources().getColor(
					R.color.integral_complete));
			holder.reachStadardNum.setTextColor(context.getResources().getColor(
					R.color.integral_complete));
		} else {
			holder.reachStadard.setText("未达标");
			holder.reachStadard.setTextColor(context.getResources().getColor(
					R.color.font_boder_color));
			holder.reachStadardNum.setTextColor(context.getResources().getColor(
					R.color.font_boder_color));
		}

		// Indicator lines are built for every row, collapsed or not; the visibility below only
		// decides whether they are seen.
		initItem(holder.indextDetailLL, resInfo);
		itemView.setTag(holder);
		// Expanded shows the fold control and the indicator table and hides the unfold control;
		// collapsed is the reverse.
		if (isSelected.get(mPosition)) {
			holder.unFolderDetailLL.setVisibility(View.GONE);
			holder.folderDetailLL.setVisibility(View.VISIBLE);
			holder.indextDetailLL.setVisibility(View.VISIBLE);
		} else {
			holder.unFolderDetailLL.setVisibility(View.VISIBLE);
			holder.folderDetailLL.setVisibility(View.GONE);
			holder.indextDetailLL.setVisibility(View.GONE);
		}
		return itemView;
	}

	/**
	 * Holds one row's views; it is stored as the row's tag, though getView builds a new one on
	 * every call.
	 */
	public class ViewHolder {
		public TextView villageName;
		public TextView reachStadard;
		public TextView reachStadardNum;

		public TextView villageAddress;
		public TextView pkfslTV;

		public LinearLayout basicInfoLL;
		// 收起的详细布局
		public LinearLayout folderDetailLL;
		// 展开的详细布局
		public LinearLayout unFolderDetailLL;
		// 表格详细布局
		public LinearLayout indextDetailLL;
	}

	/* 初始化函数，设置默认收起 */
	public void initState() {
		// A new map replaces the old one and is filled to the row count at call time, so rows
		// added to resInfoList later have no entry until this runs again.
		isSelected = new HashMap<Integer, Boolean>();
		for (int i = 0; i < resInfoList.size(); i++) {
			/* 默认是收起 */
			isSelected.put(i, false);
		}
	}

	/**
	 * Appends one name and score line to LL for each indicator in tpzbList, reading the score from
	 * the village map under that indicator's FIELD_NAME.
	 */
	private void initItem(LinearLayout LL, Map<String, Object> mapData) {
		if (tpzbList != null && tpzbList.size() > 0) {
			for (int i = 0; i < tpzbList.size(); i++) {
				Map<String, Object> map = tpzbList.get(i);
				String name = map.get("NAME") == null ? "" : String.valueOf(map
						.get("NAME"));
				String weight = map.get("WEIGHT") == null ? "" : String
						.valueOf(map.get("WEIGHT"));
				String fieldName = map.get("FIELD_NAME") == null ? "" : String
						.valueOf(map.get("FIELD_NAME"));
				// 每项得分
				String score = "0";
				// With no field name the score stays "0" and the line is still shown; with a field
				// name but no value the score becomes "" and the indicator is skipped.
				if (StringHelper.isNotBlank(fieldName)) {
					score = mapData.get(fieldName) == null ? "" : String
							.valueOf(mapData.get(fieldName)).trim();
				}

				if (!"".equals(score)) {
					View view = LayoutInflater.from(context).inflate(
							R.layout.village_fpcx_zhibiao_item_ll, null);
					TextView item_nameTV = (TextView) view
							.findViewById(R.id.item_name);
					TextView item_valueTV = (TextView) view
							.findViewById(R.id.item_value);
					View lineView = (View) view
							.findViewById(R.id.item_line);
					item_nameTV.setText(name);

					// Renders "score/weight", e.g. "3/5", and spans only the score part, indices 0
					// to score.length() (0 to 1 here), at double size and bold.
					SpannableString mSpannableString = new SpannableString(
							score + "/" + weight);
					mSpannableString.setSpan(new RelativeSizeSpan(2),
							0, score.length(),
							Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
					mSpannableString.setSpan(new StyleSpan(
							android.graphics.Typeface.BOLD), 0, score.length(),
							Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);

					try {
						// Positive scores use the complete colour and zero or negative ones red; a
						// non-numeric score throws into the catch, which leaves the text
						// uncoloured and the divider visible.
						if (Float.parseFloat(score) > 0) {
							mSpannableString.setSpan(
									new ForegroundColorSpan(context
											.getResources().getColor(
													R.color.integral_complete)),
									0, score.length(),
									Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
						} else {
							mSpannableString.setSpan(new ForegroundColorSpan(
									context.getResources().getColor(
											R.color.font_size_red)), 0,
									score.length(),
									Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
						}
						
						// The divider is hidden only on the line for the last indicator entry; if
						// that indicator is skipped, the line before it keeps its divider.
						if (i == tpzbList.size()-1) {
							lineView.setVisibility(View.GONE);
						}
					} catch (Exception e) {
						e.printStackTrace();
					}
					item_valueTV.setText(mSpannableString);

					LL.addView(view);
				}
			}
		}
	}
}
