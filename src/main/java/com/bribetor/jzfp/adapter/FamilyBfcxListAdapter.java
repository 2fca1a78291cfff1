/*
 * Binds one list row per map of quarterly income figures. getView reads the map at a position,
 * turns its quarter number into a label, and copies four income values and a total into text
 * views. The total is drawn in a font loaded once in the constructor. The list passed in is kept
 * by reference rather than copied, so getCount and getItem follow whatever the caller's list holds
 * at the time of the call.
 */
package com.bribetor.jzfp.adapter;

import android.app.Activity;
import android.content.Context;
import android.graphics.Typeface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.bribetor.jzfp_jx.R;

import java.util.List;
import java.util.Map;

public class FamilyBfcxListAdapter extends BaseAdapter {
	
	 private ListView listView;
	 private Activity activity;
	  private Context context;
	  private List<Map<String, Object>> resInfoList;

	  public void setListView(ListView listView)
	  {    this.listView = listView;  }

	  public FamilyBfcxListAdapter(Context context, List<Map<String, Object>> ResInfoList)
	  {
	    this.context = context;
	    this.resInfoList = ResInfoList;
	    // Loads the typeface from the app assets once per adapter and stores it in the inherited
	    // customFont field, which getView later applies to the total view.
	    customFont = Typeface.createFromAsset(context.getAssets(),"fonts/Reducto.ttf");
	    
	  }

	  public int getCount()
	  {
	    return this.resInfoList.size();
	  }
	 
	  public Object getItem(int position)
	  {
	    return this.resInfoList.get(position);
	  }
	  
	  /**
	   * The row id is simply the position.
	   */
	  public long getItemId(int position)
	  {  return position; }
	  
	  public View getView(int position, View convertView, ViewGroup parent)
	  {
	    Map resInfo = (Map)getItem(position);
	    // A new row is inflated on every call and convertView is not reused. The holder only
	    // groups the found views for this call and is never stored as a tag.
	    convertView = LayoutInflater.from(this.context).inflate(R.layout.family_bfcx_list_item, null);
	    ViewHolder holder = new ViewHolder();
	    holder.dataNumTV=(TextView)convertView.findViewById(R.id.data_num_tv);
	    holder.gongziTV=(TextView)convertView.findViewById(R.id.income_gongzi);
	    holder.jingyingTV=(TextView)convertView.findViewById(R.id.income_jingying);
	    holder.caichanTV=(TextView)convertView.findViewById(R.id.income_caichan);
	    holder.zhuanyiTV=(TextView)convertView.findViewById(R.id.income_zhuanyi);
	    holder.totalTV=(TextView)convertView.findViewById(R.id.total_tv);
        holder.totalTV.setTypeface(customFont);
        
	    // String.valueOf turns a missing key into the text "null", so an absent value shows as
	    // "null" instead of throwing.
	    String dataNum=String.valueOf(resInfo.get("datanum"));
	    String familyId=String.valueOf(resInfo.get("familyId"));
		String gongzi=String.valueOf(resInfo.get("gzxsrzh"));
	    String jingying=String.valueOf(resInfo.get("jyxsrzh"));
	    String caichan=String.valueOf(resInfo.get("ccxsrzh"));
	    String zhuanyi=String.valueOf(resInfo.get("zyxsrzh"));
	    String total=String.valueOf(resInfo.get("zhj"));
	    
		// Quarter numbers "1" to "4" map to their labels. Any other value, such as "5" or "null",
		// leaves whatever label text the freshly inflated layout provides.
		if(dataNum.equals("1")){
			holder.dataNumTV.setText("第一季度");
		}else if(dataNum.equals("2")){
			holder.dataNumTV.setText("第二季度");
		}else if(dataNum.equals("3")){
			holder.dataNumTV.setText("第三季度");
		}else if(dataNum.equals("4")){
			holder.dataNumTV.setText("第四季度");
		}
	    holder.gongziTV.setText(gongzi);
	    holder.jingyingTV.setText(jingying);
	    holder.caichanTV.setText(caichan);
	    holder.zhuanyiTV.setText(zhuanyi);
	    holder.totalTV.setText(total);
	   return convertView;
	    
	  }

	  
	  public class ViewHolder
	  {
		    public TextView zhuanyiTV;
			public TextView totalTV;
			public TextView dataNumTV;
			public TextView caichanTV;
			public TextView jingyingTV;
			public TextView gongziTV;
	   }
	  
}
