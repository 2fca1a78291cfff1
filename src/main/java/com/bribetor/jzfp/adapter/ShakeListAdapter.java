/*
 * Renders a list of household maps in one of two modes chosen by the constructor's type string.
 * getView builds each row anew and fills name, nature, reason and a poverty-state icon. It then
 * fills either help-mode fields, which use a family icon picked by a "type" code, or plain address
 * and radius fields. changeMapToModel turns one such map into a HouseHoldInfo by direct casts,
 * with defaults for the coordinate, member-count and re-poverty keys.
 */
package com.bribetor.jzfp.adapter;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.bribetor.jzfp.model.HouseHoldInfo;
import com.bribetor.jzfp.utils.StringHelper;
import com.bribetor.jzfp_jx.R;

import java.util.List;
import java.util.Map;

public class ShakeListAdapter extends BaseAdapter {

	private List<Map<String, Object>> resInfoList;
	private Context context;
	private ListView listView;
	private Activity activity;
	/**
	 * Only "help" selects help mode. Any other value, including the empty default, uses the
	 * address-and-radius branch.
	 */
	private String mType = "";

	public ShakeListAdapter(Context context, List<Map<String, Object>> ResInfoList, String type) {
		this.context = context;
		this.resInfoList = ResInfoList;
		this.mType = type;
	}

	public void setListView(ListView listView) {
		this.listView = listView;
	}

	public void setActivity(Activity acitivity) {
		this.activity = acitivity;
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
		final Map<String, Object> resInfo = (Map<String, Object>) getItem(position);
		// Inflating anew on every call means the visibility changes made in help mode never carry
		// over to a row of another type.
		convertView = LayoutInflater.from(context).inflate(R.layout.fpdx_shake_list_item, null);
		ViewHolder holder = new ViewHolder();
		holder.nameView = (TextView) convertView.findViewById(R.id.row_name);
		holder.typeView = (TextView) convertView.findViewById(R.id.row_type);
		holder.infoView = (TextView) convertView.findViewById(R.id.row_info);
		holder.poolType = (ImageView) convertView.findViewById(R.id.pool_type);
		holder.familyAddress = (TextView) convertView.findViewById(R.id.family_location_tv);
		holder.familyDistant = (TextView) convertView.findViewById(R.id.family_distant_tv);
		holder.familyImg = (ImageView) convertView.findViewById(R.id.family_img);
		holder.familyJuli = (TextView) convertView.findViewById(R.id.family_juli_tv);
		convertView.setTag(holder);
		holder.nameView.setText(StringHelper.convertToString(resInfo.get("PERSON_NAME")));
		holder.typeView.setText(StringHelper.convertToString(resInfo.get("NATURE")));

		holder.infoView.setText(StringHelper.convertToString(resInfo.get("REASON_TYPE")));
		String poolType = StringHelper.convertToString(resInfo.get("NP_STATE"));
		// An NP_STATE other than these three keeps the layout's default image.
		if (poolType.equals("贫困")) {
			holder.poolType.setImageDrawable(context.getResources().getDrawable(R.drawable.pool));
		} else if (poolType.equals("脱贫")) {
			holder.poolType.setImageDrawable(context.getResources().getDrawable(R.drawable.unpool));
		} else if (poolType.equals("预脱贫")) {
			holder.poolType.setImageDrawable(context.getResources().getDrawable(R.drawable.prepool));
		}
		// In help mode the address is written into the familyDistant view. The distance, read from
		// "radiu", is shown in familyJuli only when type is "1".
		if (mType.equals("help")) {
			holder.familyImg.setVisibility(View.VISIBLE);
			holder.familyDistant.setText(StringHelper.convertToString(resInfo.get("ADDRESS")));
			String imgType = StringHelper.convertToString(resInfo.get("type"));
			if (imgType.equals("1")) {
				holder.familyImg.setImageDrawable(context.getResources().getDrawable(R.drawable.family_near));
				holder.familyJuli.setVisibility(View.VISIBLE);
				holder.familyJuli.setText(StringHelper.convertToString(resInfo.get("radiu")));
			} else if (imgType.equals("2")) {
				// INVISIBLE hides the distance but keeps its space. A type other than "1" to "3"
				// leaves the image and distance view as inflated.
				holder.familyJuli.setVisibility(View.INVISIBLE);
				holder.familyImg.setImageDrawable(context.getResources().getDrawable(R.drawable.family_help));
			} else if (imgType.equals("3")) {
				holder.familyJuli.setVisibility(View.INVISIBLE);
				holder.familyImg.setImageDrawable(context.getResources().getDrawable(R.drawable.family_meet));
			}
		} else {
			holder.familyAddress.setText(StringHelper.convertToString(resInfo.get("ADDRESS")));
			holder.familyDistant.setText(StringHelper.convertToString(resInfo.get("radius")));
		}
		return convertView;
	}

	/**
	 * Each String field is a direct cast, so a value of another type throws ClassCastException.
	 * MAIN_REASON and REASON_TYPE both take "REASON_TYPE", and WAY takes "POOR_TYPE".
	 */
	private HouseHoldInfo changeMapToModel(Map<String, Object> map) {
		HouseHoldInfo info = new HouseHoldInfo();
		info.ADDRESS = (String) map.get("ADDRESS");
		info.AREA_AME = (String) map.get("AREA_AME");
		info.BANK = (String) map.get("BANK");
		info.BANK_ACCOUNT = (String) map.get("BANK_ACCOUNT");
		info.CARD_ID = (String) map.get("CARD_ID");
		info.FAMILY_NO = (String) map.get("FAMILY_NO");
		info.MAIN_REASON = (String) map.get("REASON_TYPE");
		info.NATURE = (String) map.get("NATURE");
		info.NP_STATE = (String) map.get("NP_STATE");
		info.PERSON_NAME = (String) map.get("PERSON_NAME");
		info.PK_ID = (String) map.get("PK_ID");
		info.REASON_TYPE = (String) map.get("REASON_TYPE");
		info.STANDARD = (String) map.get("STANDARD");
		info.TEL = (String) map.get("TEL");
		info.OTHER_RESON = (String) map.get("OTHER_REASON");
		info.WAY = (String) map.get("POOR_TYPE");
		// 坐标信息
		info.POSITIONX = map.get("POSTIONX") == null ? 0 : (Double) map.get("POSTIONX");
		info.POSITIONY = map.get("POSTIONY") == null ? 0 : (Double) map.get("POSTIONY");
		info.LOACTIONADDRESS = map.get("POSTIONADDRESS") == null ? "" : (String) map.get("POSTIONADDRESS");

		// 人数
		info.FAMILY_NUM = map.get("MEMBER_NUM") == null ? 0 : (Integer) map.get("MEMBER_NUM");
		// 是否返贫及返贫时间
		if (map.get("REPOOR_STATE") != null) {
			// "0" maps to "否" and any other non-null state to "是". When the key is absent,
			// ISREPOOL keeps whatever HouseHoldInfo starts with.
			if (StringHelper.convertToString(map.get("REPOOR_STATE")).equals("0")) {
				info.ISREPOOL = "否";
			} else {
				info.ISREPOOL = "是";
			}
		}
		info.REPOOLDATE = map.get("REPOOR_TIME") == null ? "" : (String) map.get("REPOOR_TIME");
		return info;
	}

	public class ViewHolder {
		public TextView nameView;
		public TextView typeView;
		public TextView infoView;
		public ImageView poolType;
		public TextView familyAddress;
		public TextView familyDistant;
		public ImageView familyImg;
		public TextView familyJuli;
	}
}
