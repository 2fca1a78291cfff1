/*
 * Renders news rows in one of three layouts chosen by each item's numeric "newsType": 1 normal, 2
 * photo, 3 video, with any other value inflating the normal layout. getView reuses a recycled
 * row's holder only if it was stored under the tag key for the same type; otherwise it inflates a
 * fresh row and looks up only the views that layout has. Each thumbnail URL is placed in the
 * ImageView's tag, and loadImage reads it from there. loadImage hands the URL to the inherited
 * image loader, which draws the bitmap as the view's background. The holder lives in a field, so
 * it is shared across getView calls.
 */
package com.bribetor.jzfp.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bribetor.jzfp.utils.StringHelper;
import com.bribetor.jzfp_jx.R;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.imageaware.ViewAware;

import java.util.List;
import java.util.Map;

public class NewsListAdapter extends BaseAdapter{

	/**
	 * Shared across getView calls; for types 1–3 with a recycled row it is reassigned from that
	 * row's tag before it is used.
	 */
	private ViewHolder holder;
	private Context context;
	private LayoutInflater inflater;
	private List<Map<String, Object>> dataList;
	private String type;

	public NewsListAdapter(Context context, List<Map<String, Object>> dataList,String type) {
		this.context = context;
		this.inflater = LayoutInflater.from(context);
		this.dataList = dataList;
		this.type = type;
	}


	@Override
	public void notifyDataSetChanged() {
		super.notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		return dataList.size();
	}

	@Override
	public Object getItem(int position) {
		return dataList.get(position);
	}

	@Override
	public long getItemId(int position) {
		// The id is just the row position.
		return position;
	}

	/**
	 * Types 1, 2 and 3 each get their own layout, and anything else falls back to the normal
	 * layout; inflation uses a null parent.
	 */
	private View createViewByType(int newsType, int position){
		switch (newsType) {
			case 1:
				return inflater.inflate(R.layout.item_news_list, null);
			case 2:
				return inflater.inflate(R.layout.item_news_list_photo, null);
			case 3:
				return inflater.inflate(R.layout.item_news_list_video, null);
			default:
				return inflater.inflate(R.layout.item_news_list, null);
		}
	}

	@SuppressWarnings("deprecation")
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {

		Map<String, Object> dataMap = dataList.get(position);
		// Every item must carry a "newsType" whose string form is an integer: a missing key throws
		// NullPointerException and non-numeric text throws NumberFormatException.
		int newsType = Integer.parseInt(dataMap.get("newsType").toString());
		// 优化listview的加载速度
		if (null != convertView) {
			// Each type stores its holder under its own tag key. A recycled row of another type
			// therefore returns null here, which forces the fresh inflation below.
			if (newsType == 1) {
				holder = (ViewHolder) convertView
						.getTag(R.id.news_type_tag_normal);
			} else if (newsType == 2) {
				holder = (ViewHolder) convertView
						.getTag(R.id.news_type_tag_photo);
			} else if (newsType == 3) {
				holder = (ViewHolder) convertView
						.getTag(R.id.news_type_tag_video);
			}
		}
		// A new row is built when nothing was recycled or the recycled row had no holder for this
		// type. For types 1–3 the holder is then stored under that type's key for later reuse.
		if (null == holder || null == convertView) {
			holder = new ViewHolder();
			convertView = createViewByType(newsType, position);
			if (newsType == 1) {
				holder.thumbIV = (ImageView) convertView
						.findViewById(R.id.thumb_iv);
				holder.titleTV = (TextView) convertView
						.findViewById(R.id.title_tv);
				holder.newsDesTV = (TextView) convertView
						.findViewById(R.id.news_des_tv);
				holder.newsTimeTV = (TextView) convertView
						.findViewById(R.id.news_time_tv);
				convertView.setTag(R.id.news_type_tag_normal, holder);

			} else if (newsType == 2) {
				holder.titleTV = (TextView) convertView
						.findViewById(R.id.title_tv);
				holder.thumb1IV = (ImageView) convertView
						.findViewById(R.id.thumb1_iv);
				holder.thumb2IV = (ImageView) convertView
						.findViewById(R.id.thumb2_iv);
				holder.thumb3IV = (ImageView) convertView
						.findViewById(R.id.thumb3_iv);
				convertView.setTag(R.id.news_type_tag_photo, holder);

			} else if (newsType == 3) {
				holder.thumbIV = (ImageView) convertView
						.findViewById(R.id.thumb_iv);
				holder.titleTV = (TextView) convertView
						.findViewById(R.id.title_tv);
				holder.newsDesTV = (TextView) convertView
						.findViewById(R.id.news_des_tv);
				holder.newsTimeTV = (TextView) convertView
						.findViewById(R.id.news_time_tv);
				holder.videoTimeTV = (TextView) convertView
						.findViewById(R.id.video_time_tv);
				holder.iconPlayTV = (ImageView) convertView
						.findViewById(R.id.icon_play_iv);
				convertView.setTag(R.id.news_type_tag_video, holder);

			}

		}

		if (newsType == 1) {
			String url = "" + dataMap.get("thumb");
			if (null != url && !url.equals("")) {
				// The URL goes into the tag because loadImage reads it from the view rather than
				// taking it as an argument.
				holder.thumbIV.setTag(url);
				loadImage(null,holder.thumbIV);
			}

			holder.titleTV.setText("" + dataMap.get("newsTitle"));
			holder.newsDesTV.setText("" + dataMap.get("newsDes"));
			holder.newsTimeTV.setText("" + dataMap.get("showTime"));
			
		} else if (newsType == 2) {
			holder.titleTV.setText("" + dataMap.get("newsTitle"));

			String url = "" + dataMap.get("thumb");
			// A comma-separated "thumb" fills the photo slots in order; exactly two entries fill
			// two slots, a single entry fills one, and any other count is read as at least three.
			if (null != url && !url.equals("") && url.contains(",")) {
				String urlArr[] = url.split(",");
				if (urlArr.length == 2) {
					holder.thumb1IV.setTag(urlArr[0]);
					loadImage(null,holder.thumb1IV);
					holder.thumb2IV.setTag(urlArr[1]);
					loadImage(null,holder.thumb2IV);
				} else if (urlArr.length == 1) {
					holder.thumb1IV.setTag(urlArr[0]);
					loadImage(null,holder.thumb1IV);
				} else {
					holder.thumb1IV.setTag(urlArr[0]);
					loadImage(null,holder.thumb1IV);
					holder.thumb2IV.setTag(urlArr[1]);
					loadImage(null,holder.thumb2IV);
					holder.thumb3IV.setTag(urlArr[2]);
					loadImage(null,holder.thumb3IV);
				}

			} else if (null != url && !url.equals("")) {
				holder.thumb1IV.setTag(url);
				loadImage(null,holder.thumb1IV);
			}

		}else if(newsType == 3){
			String url = "" + dataMap.get("thumb");
			if (null != url && !url.equals("")) {
				holder.thumbIV.setTag(url);
				loadImage(null,holder.thumbIV);
			}
				
			// Video rows also fill the clip length from "videoTime"; the play icon is looked up
			// but its content is not changed here.
			holder.titleTV.setText(StringHelper.convertToString(dataMap.get("newsTitle")));
			holder.newsDesTV.setText(StringHelper.convertToString(dataMap.get("newsDes")));
			holder.newsTimeTV.setText(StringHelper.convertToString(dataMap.get("showTime")));
			holder.videoTimeTV.setText(StringHelper.convertToString(dataMap.get("videoTime")));
		}
		return convertView;
	}

	/**
	 * Normal rows use thumbIV, titleTV, newsDesTV and newsTimeTV; photo rows use titleTV and
	 * thumb1IV to thumb3IV; video rows use the normal set plus videoTimeTV and iconPlayTV.
	 */
	public class ViewHolder {
		public ImageView thumbIV;
		public TextView titleTV;
		public TextView newsDesTV;
		public TextView newsTimeTV;

		public ImageView thumb1IV;
		public ImageView thumb2IV;
		public ImageView thumb3IV;
		
		public TextView videoTimeTV;
		public ImageView iconPlayTV;
		public RelativeLayout leftRL;
	}

	/**
	 * A null ops selects the inherited optionsDefault. The wrapper ignores drawable deliveries and
	 * sets decoded bitmaps as the view background rather than its image content; the two trailing
	 * nulls pass no loading or progress listener.
	 */
	@Override
	public void loadImage(DisplayImageOptions ops,final ImageView imgView) {
		String imgUrl = (String) imgView.getTag();
		DisplayImageOptions optionsTemp = null;
		if (null == ops || ops.equals("")) {
			optionsTemp = optionsDefault;
		} else {
			optionsTemp = ops;
		}
		imageLoader.displayImage(imgUrl, new ViewAware(imgView) {
			@Override
			protected void setImageDrawableInto(Drawable arg0, View arg1) {
			}
			@SuppressWarnings("deprecation")
			@Override
			protected void setImageBitmapInto(Bitmap arg0, View arg1) {
				((ImageView) arg1).setBackgroundDrawable(new BitmapDrawable(arg0));
			}
		}, optionsTemp, null, null);
	}
}
