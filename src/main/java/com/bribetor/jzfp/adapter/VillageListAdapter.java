/*
 * Lists villages with their contact person, phone, address and a coloured badge for the village
 * nature, and opens the village detail screen when a row is tapped. Row views are recycled through
 * a holder in the view tag. Each bind re-tags the clickable layout with the current row's map, so
 * the click handler reads its data from the tapped view rather than from adapter state.
 */
package com.bribetor.jzfp.adapter;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bribetor.jzfp.ui.village.VillageSeachDetailActivity;
import com.bribetor.jzfp.utils.StringHelper;
import com.bribetor.jzfp_jx.R;

import java.util.List;
import java.util.Map;

public class VillageListAdapter extends BaseAdapter {

	private LayoutInflater infalter;
	private Context context;
	private List<Map<String, Object>> date;

	public VillageListAdapter(Context context, List<Map<String, Object>> date) {
		this.context = context;
		infalter = LayoutInflater.from(this.context);
		this.date = date;

	}

	@Override
	public int getCount() {
		return date.size();
	}

	@Override
	public Object getItem(int position) {
		return date.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	/**
	 * Holds the map of whichever row was bound last; the click listener does not read it, since it
	 * takes its data from the view tag.
	 */
	private Map<String, Object> map;

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		map = date.get(position);
		ViewHolder holder = null;
		if (null == convertView) {
			convertView = infalter.inflate(R.layout.village_list_item, null);
			holder = new ViewHolder();
			holder.VilageName = (TextView) convertView.findViewById(R.id.village_name);
			holder.VilagePrincipal = (TextView) convertView.findViewById(R.id.village_principal_tv);
			holder.VilagePrincipalPhone = (TextView) convertView.findViewById(R.id.village_principal_phone_tv);
			holder.VilageAddress = (TextView) convertView.findViewById(R.id.village_address_tv);
			holder.VilageNature = (TextView) convertView.findViewById(R.id.village_nature);
			holder.line = (LinearLayout) convertView.findViewById(R.id.village_list_item);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		holder.VilageName.setText(String.valueOf(map.get("VILLAGE_NAME")));
		// A missing contact name or phone shows as empty text, while a missing VILLAGE_NAME or
		// ADDRESS shows as "null".
		holder.VilagePrincipal.setText(String.valueOf((map.get("VILLAGE_PEOPLE") == null ? "" : map.get("VILLAGE_PEOPLE"))));
		holder.VilagePrincipalPhone.setText(String.valueOf((map.get("VILLAGE_PHONE") == null ? "" : map.get("VILLAGE_PHONE"))));
		holder.VilageAddress.setText(String.valueOf(map.get("ADDRESS")));
		String poolType = String.valueOf(map.get("VILLAGE_NATURE"));
		// A badge appears only for the three exact nature labels, each with its own background.
		// Everything else, including a missing value that becomes "null", clears both text and
		// background so that a recycled row does not keep an earlier badge.
		if(StringHelper.isNotBlank(poolType)){
			if (poolType.equals("十二五贫困村")) {
				holder.VilageNature.setText(poolType);
				holder.VilageNature.setBackgroundResource(R.drawable.village_poor_icon);
			} else if (poolType.equals("十三五贫困村")) {
				holder.VilageNature.setText(poolType);
				holder.VilageNature.setBackgroundResource(R.drawable.village_pre_poor_icon);
			} else if (poolType.equals("十二五、十三五贫困村")) {
				holder.VilageNature.setText(poolType);
				holder.VilageNature.setBackgroundResource(R.drawable.village_poor_prepoor_bg);
			} else {
				holder.VilageNature.setText("");
				holder.VilageNature.setBackground(null);
			}
		}else{
			holder.VilageNature.setText("");
			holder.VilageNature.setBackground(null);
		}
		
		// Re-tagging on every bind keeps a recycled row pointing at its current village instead of
		// the one it first showed.
		holder.line.setTag(map);
		// A new listener is set on every bind; the detail screen receives village_id, village_name
		// and year as strings from the tapped row's map.
		holder.line.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Map<String, Object> dataMap = (Map<String, Object>) v.getTag();
				Intent intent = new Intent(context, VillageSeachDetailActivity.class);
				Bundle bundle = new Bundle();
				bundle.putString("village_id", StringHelper.convertToString(dataMap.get("VILLAGE_ID")));
				bundle.putString("village_name", StringHelper.convertToString(dataMap.get("VILLAGE_NAME")));
				bundle.putString("year", StringHelper.convertToString(dataMap.get("YEAR")));
				intent.putExtras(bundle);
				context.startActivity(intent);

			}
		});

		return convertView;
	}

	class ViewHolder {
		private TextView VilageName;
		private TextView VilagePrincipal;
		private TextView VilagePrincipalPhone;
		private TextView VilageAddress;
		private TextView VilageNature;
		private LinearLayout line;
	}
}
