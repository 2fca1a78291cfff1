/*
 * Builds list rows from string-keyed maps, choosing per row between a household layout and a
 * village layout by the row's "type" value. For household rows, getView fills text fields from
 * fixed keys and colours a status badge from "NP_STATE". It also wires two taps: the log-report
 * label opens LogReportActivity with the family's fields, and the photo opens ShowBigImageList
 * with every photo URL joined by ";". displayImage loads the first photo through imageLoader with
 * the options built in the constructor, and falls back to a built-in icon when the URL is blank.
 */
package com.bribetor.jzfp.adapter;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.bribetor.jzfp.ui.index.ShowBigImageList;
import com.bribetor.jzfp.ui.log.bfzrr.LogReportActivity;
import com.bribetor.jzfp.utils.StringHelper;
import com.bribetor.jzfp_jx.R;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.imageaware.ViewAware;

import java.util.List;
import java.util.Map;

public class HelpPeopleAdapter extends BaseAdapter{
	
	/**
	 * Holds the map of the row being built; getView overwrites it on every call, so it only
	 * reflects the most recent row.
	 */
	private  Map<String,Object> map;
	private Context context;
	/**
	 * Backing rows, read by index both when a row is built and later when its log-report label is
	 * tapped.
	 */
	private List<Map<String,Object>> date;
	private LayoutInflater infalter;
	/**
	 * Display options shared by every image load: one icon serves as placeholder, empty-URL image
	 * and failure image, and results are cached in memory and on disk.
	 */
	DisplayImageOptions options;
	
	public HelpPeopleAdapter(Context context,List<Map<String, Object>> date){
		this.context=context;
		infalter=LayoutInflater.from(context);
		this.date=date;
		
		options = new DisplayImageOptions.Builder()
		.showStubImage(R.drawable.icon_help_people)		// 设置图片下载期间显示的图片
		.showImageForEmptyUri(R.drawable.icon_help_people)	// 设置图片Uri为空或是错误的时候显示的图片
		.showImageOnFail(R.drawable.icon_help_people)			// 设置图片加载/解码过程中错误时候显示的图片
		.cacheInMemory(true)						// 设置下载的图片是否缓存在内存中
		.cacheOnDisc(true)							// 设置下载的图片是否缓存在SD卡中
		.build();									// 创建配置过得DisplayImageOption对象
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

	@SuppressWarnings("unchecked")
	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		map=date.get(position);
		final String type=StringHelper.convertToString(map.get("type"));
		// A new holder is made per call and never attached to the view; it only carries view
		// references into the listeners below.
		final ViewHolder holder = new ViewHolder();
		// Type "1" builds a household row; any other type a village row (below).
		if (type.equals("1")) {
			// convertView is always replaced by a fresh inflation, so no row view is reused and no
			// state from another row can carry over.
			convertView=infalter.inflate(R.layout.help_people_list_item, null);
			holder.poorImage=(ImageView)convertView.findViewById(R.id.poor_image);
			holder.poorType=(TextView)convertView.findViewById(R.id.pool_type);
			holder.poorName=(TextView)convertView.findViewById(R.id.poor_name);
			holder.poorResult=(TextView)convertView.findViewById(R.id.poor_result);
			holder.poorAddr=(TextView)convertView.findViewById(R.id.poor_address);
			holder.poorImageNum=(TextView)convertView.findViewById(R.id.poor_image_num);
			holder.yearNumTv = (TextView) convertView.findViewById(R.id.current_year_num);
			holder.monthNumTv = (TextView) convertView.findViewById(R.id.current_month_num);
			holder.logReportTv = (TextView) convertView.findViewById(R.id.log_report);
			// The row index is stored on the label so the click handler looks the row up in date
			// at tap time, not in the shared map field that later rows overwrite.
			holder.logReportTv.setTag(position);
			holder.logReportTv.setOnClickListener(new View.OnClickListener(){
				@Override
				public void onClick(View v) {
					if (holder.logReportTv.getTag() != null) {
						int pos = (Integer)holder.logReportTv.getTag();
						// Every extra goes through convertToString, so the receiving activity
						// reads all six as strings.
						Intent intent = new Intent(context,LogReportActivity.class);
						intent.putExtra("familyId", StringHelper.convertToString(date.get(pos).get("AAA001")));
						intent.putExtra("familyName", StringHelper.convertToString(date.get(pos).get("AAD001")));
						intent.putExtra("familyNum", StringHelper.convertToString(date.get(pos).get("CARD_ID")));
						intent.putExtra("familyYear", StringHelper.convertToString(date.get(pos).get("YEAR")));
						intent.putExtra("address", StringHelper.convertToString(date.get(pos).get("ADDRESS")));
						intent.putExtra("areaCode", StringHelper.convertToString(date.get(pos).get("AZC005")));
						context.startActivity(intent);
					}
				}
			});
			holder.poorName.setText(StringHelper.convertToString(map.get("AAD001")));
			holder.poorResult.setText(StringHelper.convertToString(map.get("REASON_TYPE")));
			holder.poorAddr.setText(StringHelper.convertToString(map.get("ADDRESS")));
			// The counter starts at "1" and is replaced by the real photo count below when photos
			// exist; without photos it is hidden instead.
			holder.poorImageNum.setText("1");
			holder.yearNumTv.setText(StringHelper.convertToString(map.get("yearCount")));
			holder.monthNumTv.setText(StringHelper.convertToString(map.get("monthCount")));
			// Converted like the other fields, so a row without "NP_STATE" matches no label below.
			String poorType_string=StringHelper.convertToString(map.get("NP_STATE"));
			// The cast is unchecked: a value that is not a List throws here, and a missing key
			// gives null, which is handled below as "no photos".
			List<Map<String, String>> photoList = (List<Map<String,String>>) map.get("photoList");
			// Five status labels set the badge text and colour: the first and last red, the second
			// orange, the third and fourth green; any other value leaves the badge as inflated.
			if (poorType_string.equals("贫困")) {
				holder.poorType.setText(poorType_string);
				holder.poorType.setTextColor(context.getResources().getColor(R.color.font_size_red));
				holder.poorType.setBackgroundResource(R.drawable.rectangle_red);
			} else if (poorType_string.equals("预脱贫")) {
				holder.poorType.setText(poorType_string);
				holder.poorType.setTextColor(context.getResources().getColor(R.color.font_size_orange));
				holder.poorType.setBackgroundResource(R.drawable.rectangle_orange);
			} else if (poorType_string.equals("已脱贫")) {
				holder.poorType.setText(poorType_string);
				holder.poorType.setTextColor(context.getResources().getColor(R.color.font_size_green));
				holder.poorType.setBackgroundResource(R.drawable.rectangle_green);
			}else if (poorType_string.equals("历史脱贫")) {
				holder.poorType.setText(poorType_string);
				holder.poorType.setTextColor(context.getResources().getColor(R.color.font_size_green));
				holder.poorType.setBackgroundResource(R.drawable.rectangle_green);
			} else if (poorType_string.equals("未脱贫")) {
				holder.poorType.setText(poorType_string);
				holder.poorType.setTextColor(context.getResources().getColor(R.color.font_size_red));
				holder.poorType.setBackgroundResource(R.drawable.rectangle_red);
			}
			// Collects every photo URL with "_press" appended into one ";"-separated string, e.g.
			// photos a and b give "a_press;b_press".
			String imgUrlS = "";
			if(photoList != null && photoList.size() > 0){
				for (int j = 0; j < photoList.size(); j++) {
					// The thumbnail always uses the first photo's URL plus "_press", which
					// displayImage reads back from this tag.
					holder.poorImage.setTag(StringHelper.convertToString(photoList.get(0).get("FILE_URL"))+"_press");
					displayImage(holder.poorImage);
					imgUrlS += StringHelper.convertToString((photoList.get(j).get("FILE_URL")+"_press"));
					// The separator is skipped after the last entry, so the string has no trailing
					// ";".
					if (j != photoList.size() -1) {
						imgUrlS +=";";
					}
				}
				// Copied into a final local so the anonymous listener can capture it.
				final String finalImgUrlS = imgUrlS;
				holder.poorImage.setOnClickListener(new View.OnClickListener(){
					@Override
					public void onClick(View v) {
						Intent intent = new Intent();
                		intent.setClass(context, ShowBigImageList.class);
                		intent.putExtra("urls", finalImgUrlS);
                		context.startActivity(intent);
					}
				});
				// e.g. three photos set the counter to "3" and make it visible.
				String num = StringHelper.convertToString(photoList.size());
				holder.poorImageNum.setText(num);
				holder.poorImageNum.setVisibility(View.VISIBLE);
			}else{
				// Sets the icon as the background rather than the image source, and hides the
				// counter.
				holder.poorImage.setBackgroundResource(R.drawable.icon_help_people);
				holder.poorImageNum.setVisibility(View.GONE);
			}
		} else {
			// A paired village (type "2"): a row with its name, so getView never returns null.
			convertView=infalter.inflate(R.layout.help_village_list_item, null);
			holder.vilageName=(TextView)convertView.findViewById(R.id.village_name);
			holder.vilageName.setText(StringHelper.convertToString(map.get("villageName")));
		}
		return convertView;
		
	}
	
	/**
	 * Fields for both layouts: household rows fill the first group and the three count/report
	 * views, village rows only vilageName.
	 */
	class ViewHolder{
		private ImageView poorImage;
		private TextView poorType;
		private TextView poorName;
		private TextView poorResult;
		private TextView poorAddr;
		private TextView poorImageNum;
		private TextView vilageName;
		private TextView vilagePrincipal;
		private TextView vilagePrincipalPhone;
		private TextView vilageNature;
		private TextView vilageAddress;
		private TextView yearNumTv;
		private TextView monthNumTv;
		private TextView logReportTv;
	}
	
	/**
	 * Reads the URL from the view's tag, so the caller must set the tag first; a blank or missing
	 * tag shows the default icon and starts no load.
	 */
	public void displayImage(final ImageView imgView) {
		// The cast needs the tag to be a String or null; any other tag type throws
		// ClassCastException.
		String imgUrl = (String) imgView.getTag();
		if (StringHelper.isNotBlank(imgUrl)) {
			// Only the bitmap callback writes into the view; the drawable callback is left empty,
			// so drawables delivered through this wrapper do not change the view.
			imageLoader.displayImage(imgUrl, new ViewAware(imgView) {
				@Override
				protected void setImageDrawableInto(Drawable drawable,View view) {
				}

				@Override
				protected void setImageBitmapInto(Bitmap bitmap,View view) {
					((ImageView)view).setImageBitmap(bitmap);
				}
			}, options, null, null);
		} else {
			imgView.setImageResource(R.drawable.icon_help_people);
		}
	}
}
