/*
 * Lists poor-household records, each a map, as rows showing name, nature, poverty reason,
 * distance, address and an icon chosen from the NP_STATE text. The list, a ListView and an
 * Activity are handed in through the constructor and setters. Each getView call inflates a new row
 * and fills it from the map at that position. A private helper copies the same kind of map into a
 * HouseHoldInfo object, filling defaults where keys are missing.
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

/**
* @DESCRIPTION: 贫困户信息列表适配器
*/
public class FpdxUserMapListAdapter extends BaseAdapter{

	private ListView listView;
	
	private Context context;
	
	private Activity activity;
	
	private List<Map<String, Object>> resInfoList;
	
	/**
	 * Stores the list view passed in by the caller.
	 */
	public void setListView(ListView listView) {
		this.listView = listView;
	}
	public FpdxUserMapListAdapter(Context context,
			List<Map<String, Object>> resInfoList){
		this.context = context;
		this.resInfoList = resInfoList;
	}
	/**
	 * Stores the activity passed in by the caller.
	 */
	public void setActivity(Activity activity){
		this.activity = activity;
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
	    // Reads through getItem, so the row data is the map at this position in `resInfoList`.
	    Map<String, Object> resInfo = (Map<String, Object>) getItem(position);
		// Inflates a new row every time instead of reusing `convertView`.
		View view = LayoutInflater.from(context).inflate(R.layout.fpdx_map_list_item, null);
		ViewHolder holder = new ViewHolder();
		holder.nameView = (TextView) view.findViewById(R.id.row_name);
		holder.typeView = (TextView) view.findViewById(R.id.row_type);
		holder.infoView = (TextView) view.findViewById(R.id.row_info);
		holder.poolType = (ImageView) view.findViewById(R.id.pool_type);
		holder.familyAddress = (TextView) view.findViewById(R.id.family_location_tv);
		holder.familyDistant = (TextView) view.findViewById(R.id.family_distant_tv);
		
		holder.nameView.setText(StringHelper.convertToString(resInfo.get("PERSON_NAME")));
		holder.typeView.setText(StringHelper.convertToString(resInfo.get("NATURE")));
		holder.infoView.setText(StringHelper.convertToString(resInfo.get("REASON_TYPE")));
		// The distance comes from the lowercase key "radius", unlike the uppercase keys used for
		// the other fields.
		holder.familyDistant.setText(StringHelper.convertToString(resInfo.get("radius")));
		holder.familyAddress.setText(StringHelper.convertToString(resInfo.get("ADDRESS")));
		String poolType = StringHelper.convertToString(resInfo.get("NP_STATE"));
		// Only the three states 贫困, 脱贫 and 预脱贫 get an icon; any other value leaves the image view
		// as the layout defines it.
		if(poolType.equals("贫困")){
			holder.poolType.setImageDrawable(context.getResources().getDrawable(R.drawable.pool));
		}else if(poolType.equals("脱贫")){
			holder.poolType.setImageDrawable(context.getResources().getDrawable(R.drawable.unpool));
		}else if(poolType.equals("预脱贫")){
			holder.poolType.setImageDrawable(context.getResources().getDrawable(R.drawable.prepool));
		}
		view.setTag(holder);
		return view;
	}

    /**
     * 转换为实体对象
     */ 
    private HouseHoldInfo changeMapToModel(Map<String, Object> map) {
    	// Copies the map into a HouseHoldInfo. MAIN_REASON and REASON_TYPE are both filled from
    	// REASON_TYPE, and WAY is filled from POOR_TYPE.
    	HouseHoldInfo uf = new HouseHoldInfo();
        uf.ADDRESS = (String) map.get("ADDRESS");
        uf.AREA_AME = (String) map.get("AREA_AME");
        uf.BANK = (String) map.get("BANK");
        uf.BANK_ACCOUNT = (String) map.get("BANK_ACCOUNT");  
        uf.CARD_ID = (String) map.get("CARD_ID");
        uf.FAMILY_NO = (String) map.get("FAMILY_NO");
        uf.MAIN_REASON = (String) map.get("REASON_TYPE");
        uf.NATURE = (String) map.get("NATURE");
        uf.NP_STATE = (String) map.get("NP_STATE");
        uf.PERSON_NAME = (String) map.get("PERSON_NAME");
        uf.PK_ID = (String) map.get("PK_ID");
        uf.REASON_TYPE = (String) map.get("REASON_TYPE");
        uf.STANDARD = (String) map.get("STANDARD"); 
        uf.TEL = (String) map.get("TEL"); 
        uf.OTHER_RESON = (String) map.get("OTHER_REASON"); 
        uf.WAY = (String) map.get("POOR_TYPE"); 
        // Reads keys spelled POSTIONX and POSTIONY, and a missing value becomes 0.0. A present
        // value must be a Double for the cast to succeed.
        uf.POSITIONX = (double) (null==map.get("POSTIONX")?0.0:(Double)map.get("POSTIONX")); 
        uf.POSITIONY = (double) (null==map.get("POSTIONY")?0.0:(Double)map.get("POSTIONY")); 
        uf.LOACTIONADDRESS = (String) (null==map.get("POSTIONADDRESS")?"":(String)map.get("POSTIONADDRESS")); 
        // A missing MEMBER_NUM becomes 0; a present value must be an Integer.
        uf.FAMILY_NUM = (int) (null==map.get("MEMBER_NUM")?0:(Integer)map.get("MEMBER_NUM")); 
        // A REPOOR_STATE of "0" maps to 否 and any other non-null value to 是. When the key is
        // absent, ISREPOOL keeps whatever default HouseHoldInfo gives it.
        if(null!=map.get("REPOOR_STATE")){
        	if(StringHelper.convertToString(map.get("REPOOR_STATE")).equals("0")){
        		uf.ISREPOOL="否";
        	}else{
        		uf.ISREPOOL="是";
        	}
        }
        // A missing REPOOR_TIME becomes an empty string instead of null.
        uf.REPOOLDATE = null==map.get("REPOOR_TIME")?"":(String)map.get("REPOOR_TIME"); 
        
		return uf;
	}
    
	public class ViewHolder{
		public TextView nameView,familyAddress,familyDistant,infoView,typeView;
		
		public ImageView poolType;
	}
}
