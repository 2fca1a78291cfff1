/*
 * Binds live-broadcast records, each a Map of string-keyed values, to rows of the live_item
 * layout, showing a thumbnail, the live name and a play-time label. Each getView call reuses a
 * recycled row through ViewHolder. It builds the time label from liveType, startDate, startTime
 * and endTime. It also sets a click listener on the live_info area that holds on to that row's
 * Map. On click, the current date and time from TimeHelper are compared as text against the row's
 * window, and outside it a dialog shows the row's liveTip.
 */
package com.bribetor.jzfp.adapter;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bribetor.jzfp.utils.TimeHelper;
import com.bribetor.jzfp_jx.R;
import com.nostra13.universalimageloader.core.DisplayImageOptions;

import java.util.List;
import java.util.Map;

/**
 * 直播listview适配器
 */
public class LiveAdapter extends BaseAdapter {
	private Context context;
	private List<Map<String,Object>> resInfoList;
	private ListView listView;
	
	public void setListView(ListView listView){
		this.listView = listView;
	}
	
	private DisplayImageOptions options;
	/**
	 * The list is kept by reference, so callers that change it must notify the adapter. All three
	 * image placeholder slots use the default avatar.
	 */
	public LiveAdapter(Context context,List<Map<String,Object>> ResInfoList) {
		this.context = context;
		this.resInfoList = ResInfoList;
		//本地化图片
		options = new DisplayImageOptions.Builder()
		.showStubImage(R.drawable.default_avatar)          // 设置图片下载期间显示的图片
		.showImageForEmptyUri(R.drawable.default_avatar)  // 设置图片Uri为空或是错误的时候显示的图片
		.showImageOnFail(R.drawable.default_avatar)       // 设置图片加载或解码过程中发生错误显示的图片	
		.cacheInMemory(true)                        // 设置下载的图片是否缓存在内存中
		.cacheOnDisc(true)                          // 设置下载的图片是否缓存在SD卡中
		.build();                                   // 创建配置过得DisplayImageOption对象						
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
	public View getView(int position, View convertView, ViewGroup parent) {
		// This is an unchecked cast: getItem returns the list entry typed as Object.
		final Map<String,Object> resInfo = (Map<String,Object>)getItem(position);
		ViewHolder holder;
		if(convertView ==null){
			convertView = LayoutInflater.from(context).inflate(R.layout.live_item, null);
			holder = new ViewHolder();
			holder.live_img = (ImageView) convertView.findViewById(R.id.live_img);
			holder.live_title = (TextView) convertView.findViewById(R.id.live_title);
			holder.live_playtime = (TextView) convertView.findViewById(R.id.live_playtime);
			convertView.setTag(holder);
		}else{
			holder = (ViewHolder) convertView.getTag();		
		}
		// This view is looked up on every bind rather than kept in the holder. The listener set
		// below replaces the one left from the row's previous position.
		RelativeLayout leftlayout = (RelativeLayout) convertView.findViewById(R.id.live_info);
		//本地化路径图片
		holder.live_img.setTag(resInfo.get("thumb").toString());
		loadImage(options, holder.live_img);
		
		holder.live_title.setText(resInfo.get("liveName").toString());
		//liveType 为"1"时显示开始日期和时间段，其他类型只显示时间段
		String playtime ="";
		// This is Object.equals, so only a String "1" matches, and an Integer 1 takes the else
		// branch. Example: startTime "08:30:00" and endTime "10:00:00" give "08:30-10:00",
		// prefixed by startDate and a space for type "1". A time shorter than five characters
		// makes substring throw StringIndexOutOfBoundsException.
		if(resInfo.get("liveType").equals("1")){
			//开始日期 开始时间-结束时间
			playtime=resInfo.get("startDate").toString()+" ";
			playtime+=resInfo.get("startTime").toString().substring(0,5);
			playtime+="-"+resInfo.get("endTime").toString().substring(0,5);
		}else{//开始时间-结束时间
			playtime=resInfo.get("startTime").toString().substring(0,5);
			playtime+="-"+resInfo.get("endTime").toString().substring(0,5);
		}
		
		holder.live_playtime.setText(playtime);	
		leftlayout.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				//判断直播时间
				String nowdate = TimeHelper.NowDateFormatToDate();
				String nowtime = TimeHelper.NowDateFormatToTime();
				boolean isShowMessage=false;
				if(resInfo.get("liveType").equals("1")){
					//按日期和时间比较
					String nowdatetime = nowdate+" "+nowtime;					
					String startDatetime=resInfo.get("startDate").toString()+" "+resInfo.get("startTime").toString();
					String endDatetime=resInfo.get("endDate").toString()+" "+resInfo.get("endTime").toString();
					// The comparison is lexicographic compareTo and includes both ends. It orders
					// correctly only when the current text and the stored values share one
					// fixed-width layout: for example "09:15:00" falls between "08:30:00" and
					// "10:00:00". The empty branch means a click inside the window does nothing.
					if(nowdatetime.compareTo(startDatetime)>=0&&nowdatetime.compareTo(endDatetime)<=0){				
					}else{
						isShowMessage=true;						
					}
				}else{
					//只按时间比较
					if(nowtime.compareTo(resInfo.get("startTime").toString())>=0&&nowtime.compareTo(resInfo.get("endTime").toString())<=0){				
					}else{
						isShowMessage=true;						
					}
				}
				// The message is the row's liveTip, and the dialog's only button calls showToast
				// from the base adapter.
				if(isShowMessage){
					//提示时间
					AlertDialog builder = new AlertDialog.Builder(context).setTitle("系统提示")
							.setMessage(resInfo.get("liveTip").toString())  
						    .setPositiveButton("确定", new DialogInterface.OnClickListener() {  
						        @Override  
						        public void onClick(DialogInterface dialog, int which) {  
						        	showToast("\ufffd?\ufffd\ufffd\u64ad\u653e\u76f4\u64ad!");			        		            	
						        }  
						    }).create();
					builder.show();
				}
			}
		});
		return convertView;
	}
	   
	/**
	 * Holds the three views found when a row is inflated and is stored as that row's tag.
	 */
	public class ViewHolder {
		public ImageView live_img;
		public TextView live_title;
		public TextView live_playtime;
	}
}
