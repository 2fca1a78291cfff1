/*
 * Shows a village's attribute list, one row per map, with a name and a value followed by its unit,
 * reusing recycled row views through a holder kept in the view's tag.
 */
package com.bribetor.jzfp.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.bribetor.jzfp.utils.StringHelper;
import com.bribetor.jzfp_jx.R;

import java.util.List;
import java.util.Map;

public class VillageDitalListAdapter extends BaseAdapter {

	private LayoutInflater infalter;
	private Context context;
	/**
	 * Raw maps keyed DictValue, DictName, basicValue and DictUnit; getCount and getItem read this
	 * list as given.
	 */
	private List<Map> date;

	public VillageDitalListAdapter(Context context, List<Map> date) {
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

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		Map map = date.get(position);
		ViewHolder holder = null;
		// Views are looked up only when a row is first inflated; recycled rows reuse the cached
		// holder.
		if (null == convertView) {
			convertView = infalter.inflate(R.layout.village_dital_list_item, null);
			holder = new ViewHolder();
			holder.VilageNatureName = (TextView) convertView.findViewById(R.id.village_dital_nature_name);
			holder.VilageNatureNumber = (TextView) convertView.findViewById(R.id.village_dital_nature_number);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		if(!"B2a".equals(StringHelper.convertToString(map.get("DictValue"))) ||!"B2b".equals(StringHelper.convertToString(map.get("DictValue"))) ||!"B2c".equals(StringHelper.convertToString(map.get("DictValue")))) {
			holder.VilageNatureName.setText(map.get("DictName").toString());
			// Value and unit are joined with no separator, so basicValue 12 and DictUnit "ha" show
			// as "12ha".
			holder.VilageNatureNumber.setText(StringHelper.convertToString(map.get("basicValue")) + StringHelper.convertToString(map.get("DictUnit")));
			
		}
		
		return convertView;
	}

	class ViewHolder {
		private TextView VilageNatureName;
		private TextView VilageNatureNumber;
	}

}
