/*
 * Shows location search results, each a Map, as two-line rows in location_util_list_item. The
 * first line is the name value. The second is a description joined from the pname, cityname,
 * adname and name values.
 */
package com.bribetor.jzfp.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.bribetor.jzfp.utils.StringHelper;
import com.bribetor.jzfp_jx.R;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/*
 * 定位选择列表适配器
 * */
public class LocationListAdapter extends BaseAdapter {

    List<Map<String, Object>> list = new ArrayList<Map<String, Object>>();
    private Context context;
    private String mType;
    private LayoutInflater mInflater;
    
    /**
     * The list is kept by reference, and the type argument is stored in mType.
     */
    public LocationListAdapter(Context context,List<Map<String, Object>> list,String type) {
        this.list = list;
        this.context = context;
        mType = type;
        mInflater = LayoutInflater.from(context);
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
    	// A fresh row is inflated on every call and convertView is ignored, so the holder is only
    	// a local grouping and is never set as a tag.
    	ViewHolder holder = new ViewHolder();
		View view = mInflater.inflate(R.layout.location_util_list_item, null);
		holder.locationAddress = (TextView)view.findViewById(R.id.location_address);
		holder.locationAddressDesc = (TextView)view.findViewById(R.id.location_address_desc);	
		holder.locationAddress.setText(StringHelper.convertToString(map.get("name")));
		// The four parts are joined with no separator: values "A", "B", "C" and "D" give "ABCD".
		String desc= StringHelper.convertToString(map.get("pname"))+
				StringHelper.convertToString(map.get("cityname"))+
				StringHelper.convertToString(map.get("adname"))+
				StringHelper.convertToString(map.get("name"));
		holder.locationAddressDesc.setText(desc);
		return view;
    }
	
    class ViewHolder {
        private TextView locationAddress;
        private TextView locationAddressDesc;
    }
}
