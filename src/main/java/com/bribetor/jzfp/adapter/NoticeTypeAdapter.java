/*
 * Binds a list of notice-category maps to rows, each showing a category name and an icon. getView
 * reuses recycled rows through a ViewHolder kept as the view's tag. It picks the icon by comparing
 * the row's "categoryKey" value with six fixed keys, falls back to a default icon, and takes the
 * text from "categoryName".
 */
package com.bribetor.jzfp.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.bribetor.jzfp.utils.StringHelper;
import com.bribetor.jzfp_jx.R;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * 公告类型 Adapter
 */
public class NoticeTypeAdapter extends BaseAdapter {
	
	private Context context;
	private LayoutInflater mInflater;
	/**
	 * The constructor replaces this empty list with the caller's list reference, so getCount and
	 * getView read the caller's list itself.
	 */
	List<Map<String, Object>> list = new ArrayList<Map<String, Object>>();
	
	public NoticeTypeAdapter(Context context,  List<Map<String,Object>> list) {
		this.list = list;
		this.context = context;
		 mInflater= LayoutInflater.from(context);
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
		 ViewHolder holder;
         // A row is inflated only when no recycled view is offered. The holder saved with setTag
         // lets a reused row skip the findViewById lookups.
         if (convertView == null) {
             convertView = mInflater.inflate(R.layout.list_item_notice_type, null);
             holder = new ViewHolder();
             holder.typeName =(TextView) convertView.findViewById(R.id.notice_type_name);
             holder.typeImage=(ImageView) convertView.findViewById(R.id.notice_type_image);
             convertView.setTag(holder);
         } else {
             holder = (ViewHolder) convertView.getTag();
         }
         // Every branch sets a background, including the final default, so a recycled row never
         // keeps the previous row's icon. Any key other than the six listed gets the default icon.
         String TypeCode =StringHelper.convertToString(map.get("categoryKey"));
         if(TypeCode.equals("297e4e20543258b501543268f2860004")){
        	 holder.typeImage.setBackgroundResource(R.drawable.pop_notice);
           }else if(TypeCode.equals("297e4e2054559b24015456a67b060003")){
        	 holder.typeImage.setBackgroundResource(R.drawable.pop_updo);
           }else if(TypeCode.equals("297e4e20543258b501543269c7410006")){
      		 holder.typeImage.setBackgroundResource(R.drawable.pop_policy);
      	   }else if(TypeCode.equals("8a92e30f56d4e9c90156d569e63a0008")){
      		 holder.typeImage.setBackgroundResource(R.drawable.rule_plan);
      	   }else if(TypeCode.equals("8a92e30f56d4e9c90156d56934850007")){
        		 holder.typeImage.setBackgroundResource(R.drawable.rule_common);
        	   } else if(TypeCode.equals("8a92e30f56d4e9c90156d568b5940006")){
         		 holder.typeImage.setBackgroundResource(R.drawable.rule_general);
         	   }else{
        	 holder.typeImage.setBackgroundResource(R.drawable.pop_news);
           }     
         holder.typeName.setText(StringHelper.convertToString(list.get(position).get("categoryName")));
         return convertView;
       }
	 
	 
	class ViewHolder { 
		private ImageView   typeImage;
        private TextView  typeName;
    }

}
