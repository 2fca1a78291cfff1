/*
 * Renders household rows from string-keyed maps: name, nature tag, reason tag, address and a
 * coloured status badge from "NP_STATE". Tapping a row opens FSeachDetailActivity with the
 * household's PK_ID and year. Tapping the log-report label opens LogReportActivity, but only when
 * the row has a non-blank "AAA001". The isBf string given at construction decides whether that
 * label is forced visible. changeMapToModel turns one row map into a HouseHoldInfo, with defaults
 * for absent numeric and location fields.
 */
package com.bribetor.jzfp.adapter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.bribetor.jzfp.model.HouseHoldInfo;
import com.bribetor.jzfp.ui.family.FSeachDetailActivity;
import com.bribetor.jzfp.ui.log.bfzrr.LogReportActivity;
import com.bribetor.jzfp.utils.StringHelper;
import com.bribetor.jzfp_jx.R;

import java.util.List;
import java.util.Map;

public class HouseHoldListAdapter extends BaseAdapter {

	/**
	 * Rows; getItem returns these maps directly and getView casts them back.
	 */
	private List<Map<String,Object>> resInfoList;
	
	private Context context;
	
	private Activity activity;
	
	private ListView listView;
	
	/**
	 * Any value other than the empty string, including null, makes the log-report label visible;
	 * "" leaves the layout's own visibility.
	 */
	private String mIsBf;
	
	public void setListView(ListView listView) {
		this.listView = listView;
	}

	public HouseHoldListAdapter(Context systemContext,List<Map<String,Object>> ResInfoList, String isBf){
		// Logs the whole list; a null list throws here, before any field is set.
		Log.d("HouseHoldList", ResInfoList.toString());
		this.context=systemContext;
		this.resInfoList=ResInfoList;
		mIsBf = isBf;
	}

	public void setActivity(Activity activity){
		this.activity=activity;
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

	public View getView(int position, View convertView, ViewGroup parent) {
		final Map<String,Object>  resInfo= (Map<String, Object>) getItem(position);

		// Inflates with no parent and ignores convertView, so each call yields a new row view.
		View view = LayoutInflater.from(context).inflate(R.layout.house_hold_list_item,null);

		ViewHolder holder = new ViewHolder();
		holder.nameView = (TextView) view.findViewById(R.id.row_name);
		holder.typeView = (TextView) view.findViewById(R.id.row_type);
		holder.typeView.setBackgroundResource(R.drawable.rectangle_gray);
		holder.infoView = (TextView) view.findViewById(R.id.row_info);
		holder.infoView.setBackgroundResource(R.drawable.rectangle_gray);
		holder.logReport = (TextView) view.findViewById(R.id.log_report);
		// The reason tag is hidden when REASON_TYPE converts to the empty string, so rows without
		// a reason show no empty gray box.
		if (StringHelper.convertToString(resInfo.get("REASON_TYPE")).equals("")) {
			holder.infoView.setVisibility(View.GONE);
		}else {
			holder.infoView.setVisibility(View.VISIBLE);
		}
		holder.poolType = (TextView) view.findViewById(R.id.pool_type);
		holder.familyAddress = (TextView) view.findViewById(R.id.family_address_tv);
	
		holder.nameView.setText(StringHelper.convertToString(resInfo.get("PERSON_NAME")));
		holder.typeView.setText(StringHelper.convertToString(resInfo.get("NATURE")));
		// The same rule applies to the nature tag and the NATURE value.
		if (StringHelper.convertToString(resInfo.get("NATURE")).equals("")) {
			holder.typeView.setVisibility(View.GONE);
		}else {
			holder.typeView.setVisibility(View.VISIBLE);
		}
		holder.infoView.setText(StringHelper.convertToString(resInfo.get("REASON_TYPE")));
		holder.familyAddress.setText(StringHelper.convertToString(resInfo.get("ADDRESS")));
		// Captured once, when the row is built, for the row click; the log-report click instead
		// reads YEAR from the map at tap time.
		final String year = StringHelper.convertToString(resInfo.get("YEAR"));
		String poolType_string = StringHelper.convertToString(resInfo.get("NP_STATE"));
		if (!"".equals(mIsBf)) {
			holder.logReport.setVisibility(View.VISIBLE);
		}
		// The listener is attached even when the label is not forced visible; the AAA001 check
		// inside means a row without a family id does nothing on tap.
		holder.logReport.setOnClickListener(new View.OnClickListener(){
			@Override
			public void onClick(View v) {
				if (StringHelper.isNotBlank(StringHelper.convertToString(resInfo.get("AAA001")))) {
					Intent intent = new Intent(HouseHoldListAdapter.this.context,LogReportActivity.class);
					intent.putExtra("familyId", StringHelper.convertToString(resInfo.get("AAA001")));
					intent.putExtra("familyName", StringHelper.convertToString(resInfo.get("AAD001")));
					intent.putExtra("familyYear", StringHelper.convertToString(resInfo.get("YEAR")));
					HouseHoldListAdapter.this.context.startActivity(intent);
				}
			}
		});
		// The same colour mapping as the household badge elsewhere: the first and fifth labels
		// red, the second orange, the third and fourth green; other values keep the layout
		// defaults.
		if (poolType_string.equals("贫困")) {
			holder.poolType.setText(poolType_string);
			holder.poolType.setTextColor(context.getResources().getColor(R.color.font_size_red));
			holder.poolType.setBackgroundResource(R.drawable.rectangle_red);
		} else if (poolType_string.equals("预脱贫")) {
			holder.poolType.setText(poolType_string);
			holder.poolType.setTextColor(context.getResources().getColor(R.color.font_size_orange));
			holder.poolType.setBackgroundResource(R.drawable.rectangle_orange);
		} else if (poolType_string.equals("已脱贫")) {
			holder.poolType.setText(poolType_string);
			holder.poolType.setTextColor(context.getResources().getColor(R.color.font_size_green));
			holder.poolType.setBackgroundResource(R.drawable.rectangle_green);
		}else if (poolType_string.equals("历史脱贫")) {
			holder.poolType.setText(poolType_string);
			holder.poolType.setTextColor(context.getResources().getColor(R.color.font_size_green));
			holder.poolType.setBackgroundResource(R.drawable.rectangle_green);
		} else if (poolType_string.equals("未脱贫")) {
			holder.poolType.setText(poolType_string);
			holder.poolType.setTextColor(context.getResources().getColor(R.color.font_size_red));
			holder.poolType.setBackgroundResource(R.drawable.rectangle_red);
		}
		view.setOnClickListener(new View.OnClickListener() {
        	@Override
        	public void onClick(View v) {
        		Intent intent = new Intent();
        		intent.setClass(context, FSeachDetailActivity.class);
        		intent.putExtra("QAAA001", StringHelper.convertToString(resInfo.get("PK_ID")));
        		intent.putExtra("QYEAR", year);
        		// isYbtph is always true from this list, and titleName reuses NATURE as the detail
        		// screen's title.
        		intent.putExtra("isYbtph", true);
        		intent.putExtra("titleName", StringHelper.convertToString(resInfo.get("NATURE")));
        		context.startActivity(intent);
        	}
		 });
		
		// The holder is stored on the view, but getView never reads it back because rows are not
		// reused.
		view.setTag(holder);
		return view;
	}

	/**
	 * Each String field is a direct cast, so a non-String value under its key throws
	 * ClassCastException, and an absent key gives null. MAIN_REASON and REASON_TYPE both come from
	 * "REASON_TYPE", and WAY comes from "POOR_TYPE".
	 */
	private HouseHoldInfo changeMapToModel(Map<String,Object> map){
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
		// Coordinates default to 0 when absent; a present value must be a Double, so e.g. an
		// Integer 5 throws rather than converting.
		info.POSITIONX = map.get("POSTIONX") == null?0d:(Double)map.get("POSTIONX");
		info.POSITIONY = map.get("POSTIONY") == null?0d:(Double)map.get("POSTIONY");
		info.LOACTIONADDRESS = map.get("POSTIONADDRESS") == null?"":(String)map.get("POSTIONADDRESS");
		// The member count defaults to 0; a present value must be an Integer.
		info.FAMILY_NUM = map.get("MEMBER_NUM") == null?0:(Integer)map.get("MEMBER_NUM");
		// ISREPOOL stays unset when REPOOR_STATE is absent; "0" maps to "否", and any other value,
		// e.g. "1" or "2", maps to "是".
		if(map.get("REPOOR_STATE") != null){
			if (StringHelper.convertToString(map.get("REPOOR_STATE")).equals("0")) {
				info.ISREPOOL = "否";
			}else {
				info.ISREPOOL = "是";
			}	
		}
		// An absent repoor time becomes "" rather than null.
		info.REPOOLDATE = map.get("REPOOR_TIME") == null ? "":(String)map.get("REPOOR_TIME");
		return info;
	}
	
	static public class ViewHolder{
		public TextView nameView;
		public TextView typeView;
		public TextView infoView;
		public TextView poolType;
		public TextView logReport;
		public TextView familyAddress;
	}
}
