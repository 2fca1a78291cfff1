/*
 * Lists report records for one project. Each row shows a year, a report batch and a warning icon,
 * followed by one label/value line per configured field. The field settings come from filedSetMap
 * under the project id. For each setting position the row builds a key such as "List001", finds
 * the setting whose "listName" matches, and adds a line labelled with "fieldMean". The value is
 * either the record's raw value or, for dictionary fields, its codes translated into display text.
 * Rows are recycled through a ViewHolder, while the field lines are rebuilt on every bind.
 */
package com.bribetor.jzfp.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bribetor.jzfp.utils.StringHelper;
import com.bribetor.jzfp_jx.R;

import java.util.List;
import java.util.Map;

/**
 * @Title: PoolMaesuresSubListAdapter.java
 * @Description:精准扶贫项目 适配器
 **/
public class PoolMaesuresSubListAdapter extends BaseAdapter {
	
	private Context context;
	private LayoutInflater mInflater;
	List<Map<String, Object>> list;
	/**
	 * When null, getView fills nothing, so a recycled row keeps whatever it showed before and a
	 * fresh row keeps the layout defaults.
	 */
	private String proId;
	private List<Map<String, Object>> selectList;
	private Map<String,Object> filedSetMap;
	
	public PoolMaesuresSubListAdapter(Context context, List<Map<String,Object>> dataList,String proId,List<Map<String,Object>> selectList,Map<String,Object> filedSetMap) {
		this.list=dataList;
		this.context=context;
		 this.proId=proId;
		 this.selectList=selectList;
		 this.mInflater = LayoutInflater.from(context);
		 this.filedSetMap=filedSetMap;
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
    	private LinearLayout contentLL;
 		private TextView topYearInfoTV;
 		private TextView topRightTV;
     }
     
     @Override
     public View getView(int position, View convertView, ViewGroup parent) {
    	 Map<String, Object> dataMap = list.get(position);
    	 ViewHolder holder =null;  
    	 if(convertView==null){
    	 convertView = mInflater.inflate(R.layout.pool_measures_sub_useritem, null);
    	 holder= new ViewHolder();  
    	 holder.contentLL=(LinearLayout)convertView.findViewById(R.id.content_ll);
    	 holder.topYearInfoTV=(TextView)convertView.findViewById(R.id.top_year_info_tv);
    	 holder.topRightTV=(TextView)convertView.findViewById(R.id.top_right_tv);
    	 convertView.setTag(holder); 
    	 }else{
    		 holder= (ViewHolder) convertView.getTag();
    	 }
		 if(proId!=null){
			 holder.topYearInfoTV.setText("年份："+dataMap.get("dataYear"));
			 holder.topRightTV.setText("上报批次："+dataMap.get("dataNum"));
			 // Any "complete" value other than "0", including a missing one, shows the warning
			 // icon. Otherwise it is hidden, also on a reused row.
			 if(!StringHelper.convertToString(dataMap.get("complete")).equals("0"))
			 { convertView.findViewById(R.id.warning_img).setVisibility(View.VISIBLE); } 
			 else
			 { convertView.findViewById(R.id.warning_img).setVisibility(View.GONE); }
			 holder.topRightTV.setVisibility(View.VISIBLE);
			 // Clearing first is needed because the row may be recycled; without it the earlier
			 // record's field lines would stay and the new ones would be appended below them.
			 holder.contentLL.removeAllViews();
			 addListView(proId, dataMap, holder.contentLL);
		 }
		
		 
		return convertView;
    }
     
     /**
      * One field view is added for each setting entry, using keys "List001", "List002" and so on.
      * The number is padded to three digits, so the tenth entry uses "List010".
      */
     private void addListView(String proId ,Map<String, Object>  dataMap ,LinearLayout viewLL){
    	 // filedSetMap must map proId to a list of setting maps. The list size only sets how many
    	 // keys are tried: with 3 settings the keys are List001, List002 and List003. A setting
    	 // whose listName falls outside that range is never shown.
    	 List<Map<String,Object>> filedSetItem=(List<Map<String, Object>>) filedSetMap.get(proId);
    	 for (int i = 0; i < filedSetItem.size(); i++) {
    		 // At the upper end, i = 99 gives i+1 = 100, which is not below 100, so the key is
    		 // "List100".
    		 String key=(i+1<10 ? "List00" : (i+1<100 ? "List0" : "List"))+(i+1);
    		 addItem(proId, dataMap, viewLL, key);
		}
    	 
     }
     
     /**
      * Finds the setting for one key by a linear scan and adds at most one line. Nothing is added
      * if no setting has that listName, or if its "fieldIsDiction" is neither "0" nor "1".
      */
     private void addItem(String proId ,Map<String, Object>  dataMap ,LinearLayout viewLL, String filedKey){
    	    	
    	 List<Map<String,Object>> filedSetItem=(List<Map<String, Object>>) filedSetMap.get(proId);
    	 Map<String,Object> fiedMap=null;
    	 for (int i = 0; i < filedSetItem.size(); i++) {
    		  if(filedSetItem.get(i).get("listName")!=null)//有些地方filedSetItem里面不会存在对应的key所以要做判断
    		  {	  if(filedSetItem.get(i).get("listName").equals(filedKey))
    		  		{ fiedMap=filedSetItem.get(i); 
     				 // Only the first setting whose listName matches is used.
     				 break;
    		  		}
    		  }
			 
		}
    	 if(fiedMap!=null){
    	     if(fiedMap.get("fieldIsDiction")!=null && fiedMap.get("fieldIsDiction").equals("0")){
    	    	 
    	    	 RelativeLayout rl =(RelativeLayout) LayoutInflater.from(context).inflate(R.layout.pool_measures_sub_item_add, null);
    	    	 TextView leftTV=(TextView)rl.findViewById(R.id.left_tv);
    	    	 TextView rightTV=(TextView)rl.findViewById(R.id.right_tv);
    	    	 leftTV.setText(StringHelper.convertToString(fiedMap.get("fieldMean")));
    	    	 // For a plain field, the record stores its value under the same "ListNNN" key as
    	    	 // the setting's listName.
    	    	 rightTV.setText(StringHelper.convertToString(dataMap.get(filedKey)));
    	    	 viewLL.addView(rl);
    	     }else if(fiedMap.get("fieldIsDiction")!=null && fiedMap.get("fieldIsDiction").equals("1"))
 			 {
 				 	// A dictionary value holds comma-separated codes. Each code is trimmed and
 				 	// looked up in "fieldDictionType", and the text at the same index in
 				 	// "fleldDictionText" is appended with a trailing space. For example, value "2,
 				 	// 3" with types "1,2,3" and texts "a,b,c" gives "b c ". Codes without a match
 				 	// are dropped, and the text list must reach every matched index.
 				 	String[] tempVal=(StringHelper.convertToString(dataMap.get(filedKey))).split(",");
 				 	StringBuffer fiedVal=new StringBuffer();
 				 	String[] typeArr=StringHelper.convertToString(fiedMap.get("fieldDictionType")).split(",");
 				 	String[] typeText =StringHelper.convertToString(fiedMap.get("fleldDictionText")).split(",");
 				 	if(typeArr!=null && tempVal!=null && tempVal.length>0)
 				 	{
 						for(String s:tempVal)
 						{
 							for (int i=0;i<typeArr.length;i++)
 							{
 								if(s.trim().equals(typeArr[i].trim()))
 								{
 									fiedVal.append(typeText[i]);
 									fiedVal.append(" ");
 									break;
 								}
 							}
 						}
 				 	}
 				 	RelativeLayout rl =(RelativeLayout) LayoutInflater.from(context).inflate(R.layout.pool_measures_sub_item_add, null);
 	    	    	TextView leftTV=(TextView)rl.findViewById(R.id.left_tv);
 	    	        TextView rightTV=(TextView)rl.findViewById(R.id.right_tv);
 	    	        leftTV.setText(StringHelper.convertToString(fiedMap.get("fieldMean")));
 	    	        rightTV.setText(fiedVal.toString());
 	    	        viewLL.addView(rl);
 			 }
    		 
    	 }
    }
     
     
     
     
     
}
