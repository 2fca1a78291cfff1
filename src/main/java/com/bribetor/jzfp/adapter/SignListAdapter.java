/*
 * Lists sign-in entries with a rounded avatar, user name, address and time, recycling rows through
 * an ItemHolder tag. Avatars are loaded by Universal Image Loader, with one default image for the
 * loading, empty and failed cases.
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
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * 用户列表适配器
 **/
public class SignListAdapter extends BaseAdapter {
	private Context context;
	private List<Map> list = new ArrayList<Map>();
	private LayoutInflater mInflater;
	/**
	 * Both fields are overwritten on every getView, so they only refer to the row bound most
	 * recently.
	 */
	private ItemHolder h;
	private Map<String, String> map;

	public SignListAdapter(Context context, List<Map> maps) {
		this.context = context;
		this.list = maps;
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
		// A recycled row reuses its holder, and every view is rewritten below, so nothing from the
		// previous item stays.
		if (convertView == null) {
			h = new ItemHolder();
			convertView = mInflater.inflate(R.layout.list_item_sign, null);
			h.avatorView = (ImageView) convertView.findViewById(R.id.iv_avator);
			h.nameView = (TextView) convertView.findViewById(R.id.tv_name);
			h.locationView = (TextView) convertView
					.findViewById(R.id.tv_location);
			h.timeView = (TextView) convertView.findViewById(R.id.tv_time);
			convertView.setTag(h);
		} else {
			h = (ItemHolder) convertView.getTag();
		}
		map = list.get(position);
		ImageLoader imageLoader = ImageLoader.getInstance();
		// Built anew for each row. RoundedBitmapDisplayer(96) rounds the avatar's corners with a
		// 96-pixel radius.
		DisplayImageOptions options = new DisplayImageOptions.Builder()
				.showImageOnLoading(R.drawable.ic_avator_log)
				.showImageForEmptyUri(R.drawable.ic_avator_log)
				.showImageOnFail(R.drawable.ic_avator_log)
				.displayer(new RoundedBitmapDisplayer(96)).build();
		imageLoader.displayImage(
				StringHelper.convertToString(map.get("FILE_URL")),
				h.avatorView, options);
		h.nameView.setText(StringHelper.convertToString(map.get("USER_NAME")));
		h.locationView.setText(StringHelper.convertToString(map.get("ADDRESS")));
		h.timeView.setText(StringHelper.convertToString(map.get("CREATE_TIME")));
		return convertView;
	}

	class ItemHolder {
		public ImageView avatorView;
		public TextView nameView;
		public TextView locationView;
		public TextView timeView;
	}

}
