/*
 * Shows one row per project map. The title is built from "proName" and "fpxmCnt", a state icon is
 * chosen from "state", an optional tip block comes from "title" and "decp", and an incomplete
 * marker comes from "complete". Without edit rights, the icon, separators, marker and tip block
 * are all hidden. Tapping the title or the tip area opens PoolMeasuresSubListActivity with the row
 * map, the household info and the field settings.
 */
package com.bribetor.jzfp.adapter;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bribetor.jzfp.model.HouseHoldInfo;
import com.bribetor.jzfp.model.SerializableMap;
import com.bribetor.jzfp.ui.fpcs.family.PoolMeasuresSubListActivity;
import com.bribetor.jzfp.utils.StringHelper;
import com.bribetor.jzfp_jx.R;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * @Title: PoorMaesuresListAdapter.java
 * @Description:精准扶贫项目适配器
 **/
public class PoorMaesuresListAdapter extends BaseAdapter {

	private Context context;
	private LayoutInflater mInflater;
	private HouseHoldInfo houseHoldInfo;
	List<Map<String, Object>> list = new ArrayList<Map<String, Object>>();
	private Map<String, Object> filedSetMap;
	/**
	 * Unboxed in getView, so it must not be null.
	 */
	private Boolean isHasRight;   //是否有编辑权限

	public PoorMaesuresListAdapter(Context context,
			List<Map<String, Object>> dataList, HouseHoldInfo houseHoldInfo,
			Map<String, Object> filedSetMap,Boolean isHasRight) {
		this.list = dataList;
		this.context = context;
		this.houseHoldInfo = houseHoldInfo;
		this.mInflater = LayoutInflater.from(context);
		this.filedSetMap = filedSetMap;
		this.isHasRight=isHasRight;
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

	class ViewHolder {
		private TextView titleTV;
		private ImageView fpcsStateIV;
		private RelativeLayout titleRL;

		private RelativeLayout tipRL;
		private TextView tipTitleTV;
		private TextView tipContentTV;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		final Map<String, Object> dataMap = list.get(position);
		// A fresh row is inflated on every call, so the visibility set below starts from layout
		// defaults. That is why the incomplete marker only needs to be switched on, never off.
		convertView = mInflater.inflate(R.layout.poor_measures_list_item, null);
		ViewHolder holder = new ViewHolder();
		holder.titleTV = (TextView) convertView.findViewById(R.id.title_tv);
		holder.fpcsStateIV = (ImageView) convertView
				.findViewById(R.id.fpcs_state_iv);
		holder.titleRL = (RelativeLayout) convertView
				.findViewById(R.id.title_rl);

		holder.tipRL = (RelativeLayout) convertView.findViewById(R.id.tip_rl);
		holder.tipTitleTV = (TextView) convertView
				.findViewById(R.id.tip_title_tv);
		holder.tipContentTV = (TextView) convertView
				.findViewById(R.id.tip_content_tv);
		convertView.setTag(holder);
		holder.titleRL.setTag(dataMap);
		holder.tipRL.setTag(dataMap);
		String numStr = StringHelper.convertToString(dataMap.get("fpxmCnt"));
		String titleStr = StringHelper.convertToString(dataMap.get("proName"));// 项目名称
		String stateStr = StringHelper.convertToString(dataMap.get("state"));// 页面状态信息
		// For example, name "A" with count 3 shows "A(3)".
		holder.titleTV.setText(titleStr + "(" + numStr + ")");
		// 扶贫措施展示为"宣传或提示"没有必填选项
		// 所以标题要对于一个String 内容对应一个List<String>
		String tipTitleStr = StringHelper.convertToString(dataMap.get("title"));// 提示信息标题
		List<String> tipContentList =new  ArrayList<String>();
		// "decp" is used only when it is present and is not an empty string, and then it must be a
		// List<String>; otherwise the empty list stays.
		if(dataMap.get("decp")!=null && !dataMap.get("decp").equals("")){
			tipContentList=(List<String>) dataMap.get("decp");
		}	
		// 内容序号
		String contentStr="";
		// The tip block appears only when "title" is non-empty. Its lines are numbered from 1 and
		// joined with newlines, with none after the last, so ["a","b"] becomes "1、a\n2、b".
		if (tipTitleStr != null && !tipTitleStr.equals("")) {
			holder.tipTitleTV.setText(tipTitleStr);
			if (tipContentList != null && tipContentList.size() > 0) {
				for (int i = 0; i < tipContentList.size(); i++) {
					if (i == tipContentList.size() - 1) {
						contentStr += (i + 1) + "、"+ tipContentList.get(i);
					} else {
						contentStr += (i + 1) + "、"+ tipContentList.get(i) + "\n";
					}
				}
				holder.tipContentTV.setText(contentStr);
			} else {
				holder.tipContentTV.setText("");
			}
			holder.tipRL.setVisibility(View.VISIBLE);
		} else {
			holder.tipRL.setVisibility(View.GONE);
		}
		// 扶贫措施数据状态展示逻辑
		if (stateStr != null && !stateStr.equals("")) {
			// "state" must be an integer string here; a number outside 0 to 9 matches no case and
			// leaves the layout's icon.
			int stateNum = Integer.parseInt(stateStr);
			switch (stateNum) {
			case 0:
			case 5:
			case 6:
			case 8:
				holder.fpcsStateIV.setImageResource(R.drawable.icon_fpcs_state_normal);// 完整
				break;
			case 1:
			case 2:
				holder.fpcsStateIV.setImageResource(R.drawable.icon_fpcs_state_csjz);// 未启动或测算或金额未设置
				break;
			case 3:
				holder.fpcsStateIV.setImageResource(R.drawable.icon_fpcs_state_ygydw);// 已下达单位
				break;
			case 4:
				holder.fpcsStateIV.setImageResource(R.drawable.icon_fpcs_state_ygwdy);// 已下达到单位
				break;
			case 7:
				holder.fpcsStateIV.setImageResource(R.drawable.icon_fpcs_state_warning);// 资金不足或重新上报附带对应的title
				break;
			case 9:
				holder.fpcsStateIV.setImageResource(R.drawable.icon_fpcs_state_wcj);// 未测绘
				break;
			}
		}
		// Both areas carry the same row map as their tag, so either tap opens the same detail
		// screen.
		holder.titleRL.setOnClickListener(new View.OnClickListener() {
			public void onClick(View id) {
				Map<String, Object> map = (Map<String, Object>) id.getTag();
				returnActivity(map);
			}
		});
		holder.tipRL.setOnClickListener(new View.OnClickListener() {
			public void onClick(View id) {
				Map<String, Object> map = (Map<String, Object>) id.getTag();
				returnActivity(map);
			}
		});
		//信息不完整时显示不完整标志
		if(!StringHelper.convertToString(dataMap.get("complete")).equals("0"))
		{ convertView.findViewById(R.id.title_imperfect).setVisibility(View.VISIBLE); } 
		
		// Runs last so it overrides the visibility set above; for example, it hides the tip block
		// even when a tip title exists.
		if(!isHasRight)//操作权限
		{ 
			holder.fpcsStateIV.setVisibility(View.GONE);//状态标记图片
			convertView.findViewById(R.id.line_gray_01).setVisibility(View.GONE);//两个分割线
			convertView.findViewById(R.id.line_gray_02).setVisibility(View.GONE);
			convertView.findViewById(R.id.title_imperfect).setVisibility(View.GONE);//不完整标志
			holder.tipRL.setVisibility(View.GONE);//提示信息区域
		} 
		
		return convertView;
	}

	/**
	 * Builds the same extras as PoolMaesuresListAdapter.returnActivity, but passes the whole row
	 * map as "dataMap" rather than one cell's item map.
	 */
	private void returnActivity(Map<String, Object> dataMap) {
		Intent intent = new Intent();
		Bundle bundle = new Bundle();
		bundle.putSerializable("HouseHoldInfo", houseHoldInfo);
		SerializableMap tmpMap = new SerializableMap();
		tmpMap.setMap(dataMap);
		bundle.putSerializable("dataMap", tmpMap);  
		SerializableMap tmpSetMap = new SerializableMap();
		tmpSetMap.setMap(filedSetMap);
		bundle.putSerializable("filedSetMap", tmpSetMap);

		intent.putExtras(bundle);
		intent.setClass(context, PoolMeasuresSubListActivity.class);
		context.startActivity(intent);
	}

}
