/*
 * Shows a feed of support-log entries, each a map holding the author, household details, text, a
 * location and zero or more attachments. getView reuses rows through a ViewHolder kept in the
 * row's tag, so every field and listener is reset on each bind. The attachment count decides the
 * layout: one file fills a single ImageView, several fill a ScrollGridView backed by a
 * PictureGridAdapter owned by the row, and none hides both. Taps open MapActivity for the
 * location, VideoPlayActivity for files with bizType 200, or ImagePagerActivity through
 * imageBrower for pictures. Every file URL is rebuilt as Configuration.getBfLogImgUrl plus the
 * part of fileUrl after its last '='.
 */
package com.bribetor.jzfp.adapter;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.media.ThumbnailUtils;
import android.provider.MediaStore;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.TextView;

import com.bribetor.jzfp.ui.household.MapActivity;
import com.bribetor.jzfp.ui.log.image.ImagePagerActivity;
import com.bribetor.jzfp.ui.video.VideoPlayActivity;
import com.bribetor.jzfp.utils.Configuration;
import com.bribetor.jzfp.utils.LoggerUtils;
import com.bribetor.jzfp.utils.StringHelper;
import com.bribetor.jzfp.widget.ScrollGridView;
import com.bribetor.jzfp_jx.R;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer;

import java.util.List;
import java.util.Map;

/**
* @ClassName: LogIndexPageListAdapter 
* @Description: 数据帮扶日志adapter
 */
public class LogIndexPageListAdapter extends android.widget.BaseAdapter {

	private Context mContext;
	/**
	 * Raw maps from the caller, kept by reference; it may be null, in which case getCount reports
	 * no rows.
	 */
	private List<Map> mList;
	private ImageLoader imageLoader;
	private DisplayImageOptions headOptions;
	private DisplayImageOptions picOptions;

	/**
	 * @Title:LogIndexPageListAdapter 
	 * @Description: 数据帮扶日志adapter的构造函数
	 * @param: @param context,@param list
	 */
	public LogIndexPageListAdapter(Context context, List<Map> list) {
		mContext = context;
		mList = list;
		imageLoader = ImageLoader.getInstance();
		// 配置显示选项
		headOptions = new DisplayImageOptions.Builder()
				.showImageOnLoading(R.drawable.ic_avator_log)
				.showImageForEmptyUri(R.drawable.ic_avator_log)
				.showImageOnFail(R.drawable.ic_avator_log)
				.displayer(new RoundedBitmapDisplayer(96))// 圆角半径96
				.build();
		// Attachment pictures get their own placeholder and are cached both in memory and on disk.
		picOptions = new DisplayImageOptions.Builder()
				.showImageOnLoading(R.drawable.empty_photo)
				.showImageForEmptyUri(R.drawable.empty_photo)
				.showImageOnFail(R.drawable.empty_photo)
				.cacheInMemory(true).cacheOnDisc(true).build();
	}

		/**
		 * @ClassName: ViewHolder 帮扶日志列表项的控件
		 */
		public class ViewHolder {
		// 提供日志的用户头像地址
		public ImageView avatorView;
		// 提供信息的用户的所属单位
		public TextView userOrgView;
		// 日志上报用户的名称
		public TextView poorView;
		// 上报日志的地址
		public TextView address_Tview;
		// 文本信息
		public TextView contentView;
		// 多幅图片信息
		public ScrollGridView gridView;
		/**
		 * Each row owns one grid adapter, created in the constructor and refilled through
		 * setFileList whenever the bound entry has several files.
		 */
		PictureGridAdapter adapter;
		// 上报时间
		public TextView timeView;
		// 评论信息
		public TextView commentView;
		// 一幅图片信息
		public ImageView singlePic;

		// 帮扶户户主姓名
		private TextView mFamilyName;
		// 帮扶户地址
		private TextView mFamilyAddress;
		// 贫困性质
		private TextView mPoorProperty;
		// 贫困状态
		private TextView mPoorState;
		// 联系方式
		private TextView mTel;

		/**
		 * Needs the inflated row: it wires the grid to its adapter before getView looks up the
		 * other views, and stores itself as the row's tag.
		 */
		public ViewHolder(View view) {
			gridView = (ScrollGridView) view.findViewById(R.id.gv_pictures);
			adapter = new PictureGridAdapter(mContext);
			gridView.setAdapter(adapter);
			view.setTag(this);
		}
	}

	@Override
	public int getCount() {
		return mList == null ? 0 : mList.size();
	}

	@Override
	public Object getItem(int i) {
		return mList.get(i);
	}

	@Override
	public long getItemId(int i) {
		return i;
	}

	/**
	 *  Get the view associated with the specified position in the list.
	 * @param position The position of the item within the adapter's data set to display.
	 * @param convertView The old view to reuse, if possible. 
	 * @param parent The parent that this view will eventually be attached to.
	 * @return A View corresponding to the data at the specified position.
	 */
	@SuppressWarnings("deprecation")
	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		final ViewHolder holder;
		//这个convertView是一个旧的view，可以重复利用但是有可能为空，所以要先判断一下
		if (convertView == null) {
			//根据listView列表的布局文件把里面的布局抽出来
			convertView = LayoutInflater.from(mContext).inflate(R.layout.list_item_index_page_log, null);
			//新建一个viewHolder，在其构造函数中就把ScrollGridView加载到本地，并把他放到convertView的 tag中
			holder = new ViewHolder(convertView);
			//把view中所有的空间都加载本地，放到holder中
			holder.avatorView = (ImageView) convertView.findViewById(R.id.iv_avator);
			holder.userOrgView = (TextView) convertView.findViewById(R.id.tv_user_org);
			holder.poorView = (TextView) convertView.findViewById(R.id.tv_poor);
			holder.address_Tview = (TextView) convertView.findViewById(R.id.list_address);
			holder.contentView = (TextView) convertView.findViewById(R.id.tv_content);
			// Finds the same view the constructor already found, so the adapter attached there
			// stays in place.
			holder.gridView = (ScrollGridView) convertView.findViewById(R.id.gv_pictures);
			holder.timeView = (TextView) convertView.findViewById(R.id.tv_time);
			holder.commentView = (TextView) convertView.findViewById(R.id.tv_comment);
			holder.singlePic = (ImageView) convertView.findViewById(R.id.single_pic);
			holder.mFamilyName = (TextView) convertView.findViewById(R.id.tv_family_name);
			holder.mFamilyAddress = (TextView) convertView.findViewById(R.id.tv_family_address);
			holder.mPoorProperty = (TextView) convertView.findViewById(R.id.tv_poor__property);
			holder.mPoorState = (TextView) convertView.findViewById(R.id.tv_poor__state);
			holder.mTel = (TextView) convertView.findViewById(R.id.tv_tel);
			//把holder放到tag中，这是一个新的view为了下次可以重复利用
			convertView.setTag(holder);
		} else {
			//如果convertView不为空，就把convertView中剩余的ViewHolder放到holder中
			holder = (ViewHolder) convertView.getTag();
		}

		//map中是listView列表中的每一条日志，内容有用户头像、用户的姓名，所属单位，家庭名称...
		final Map map = mList.get(position);
			//先显示默认头像，避免复用的列表项残留上一条日志的头像
			imageLoader.displayImage(null, holder.avatorView, headOptions);
			//如果用户的图标信息不为空,就设置每个用户不同的图标
			if(map.get("userIcon")!=null){
				//用户头像信息本身也是一个map
				Map m = (Map) map.get("userIcon");
				if(!m.isEmpty()){
					//从这个m中，拿到字段fileUrl中的路径，赋值给用户头像的地址
					imageLoader.displayImage(
							StringHelper.convertToString(m
									.get("fileUrl")),
							holder.avatorView,
							headOptions);
				}
			}
			//所属单位
			holder.userOrgView.setText(StringHelper.convertToString(map.get("bfdw")));
			//用户名称
			holder.poorView.setText(StringHelper.convertToString(map.get("userName")));

			// 家庭和贫困户信息
			holder.mFamilyName.setText(StringHelper.convertToString(map.get("atUser")));
			holder.mFamilyAddress.setText(StringHelper.convertToString(map.get("huAdress")));
			holder.mTel.setText(StringHelper.convertToString(map.get("phone")));
			holder.mPoorProperty.setText(StringHelper.convertToString(map.get("aad007")));
			holder.mPoorState.setText(StringHelper.convertToString(map.get("aah009")));

			holder.address_Tview.setText(StringHelper.convertToString(map.get("address")));
			// An empty longvalue or latvalue becomes "0". Text that Double.parseDouble cannot read
			// throws NumberFormatException out of getView. Example: a missing longvalue gives 0.0,
			// so tapping the address does nothing.
			String	longitudestr = StringHelper.convertToString(map.get("longvalue")).equals("")?"0": StringHelper.convertToString(map.get("longvalue"));
			String	latitudestr = StringHelper.convertToString(map.get("latvalue")).equals("")?"0": StringHelper.convertToString(map.get("latvalue"));
			final double longitude = Double.parseDouble(longitudestr);
			final double latitude = Double.parseDouble(latitudestr);
			// A new listener is set on every bind, so a reused row never keeps the previous
			// entry's coordinates.
			holder.address_Tview.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Only longitude is tested; a latitude of 0 with a nonzero longitude still opens
				// the map.
				if(longitude != 0) {
				Intent intent = new Intent();
				intent.setClass(mContext, MapActivity.class);
				intent.putExtra("from", "log");
				intent.putExtra("longitude", longitude);
				intent.putExtra("latitude", latitude);
				intent.putExtra("mLocation", StringHelper.convertToString(map.get("address")));
				mContext.startActivity(intent);
				}
			}});

			holder.contentView.setText(StringHelper.convertToString(map.get("logContent")));
			holder.timeView.setText(StringHelper.convertToString(map.get("reportTime")));
			holder.commentView.setText(StringHelper.convertToString("评论" + map.get("commentNo")));

			/**
			 * 多张图片时用列表显示所有图片，
			 * 只有一张图片时显示单张图片
			 */
			final List<Map> fileList = (List<Map>) map.get("fileList");
			//如果照片列表中不为空并且照片列表中只有一张图
			if (fileList != null && fileList.size() == 1) {
				holder.singlePic.setVisibility(View.VISIBLE);
				holder.gridView.setVisibility(View.GONE);
				//获得唯一的图片的Map
				final Map singleMap = fileList.get(0);
				//获得图片的网络访问路径
				String url = StringHelper.convertToString(singleMap.get("fileUrl"));
				//取url中最后一个等号后面的部分
				String path = url.substring(url.lastIndexOf("=") + 1);
				//拼接图片的访问地址
				url = Configuration.getBfLogImgUrl() + path;
				LoggerUtils.e("单张 url=" + url);

				if (!map.isEmpty()) {
				//获得文件的type，200为视频
					final String type = StringHelper.convertToString(singleMap
							.get("bizType"));
					// Files whose bizType is "200" are handled as videos everywhere in this
					// adapter; any other value, including empty, is handled as a picture.
					if ("200".equals(type)) {
						//生成视频的缩略图
						Bitmap bitmap = ThumbnailUtils.createVideoThumbnail(url,
								MediaStore.Images.Thumbnails.MICRO_KIND);

						// createVideoThumbnail returns null when no frame can be read, and the
						// default video icon is shown instead.
						if (bitmap != null)
							holder.singlePic.setImageBitmap(bitmap);
						else
							holder.singlePic
									.setImageResource(R.drawable.ic_video_default);
					}
					else {
						// The preview loads the URL with "_press" appended, while a tap opens the
						// URL without it; for example base+"ab12_press" is shown and base+"ab12"
						// is browsed.
						imageLoader.displayImage(
								url+ "_press",
								holder.singlePic, picOptions);
					}
					//单张图片的监听，如果是视频，则跳转至播放视频的页面，如果是图片则放大浏览
					holder.singlePic.setOnClickListener(new View.OnClickListener() {

						@Override
						public void onClick(View v) {
							// The URL and type are computed again at tap time from singleMap and
							// give the same values as above.
							String url = StringHelper
									.convertToString(singleMap
											.get("fileUrl"));
							String path = url.substring(url.lastIndexOf("=") + 1);
							url = Configuration.getBfLogImgUrl() + path;
							final String type = StringHelper.convertToString(singleMap
									.get("bizType"));
							if("200".equals(type)){
								Intent intent = new Intent(mContext, VideoPlayActivity.class);
								intent.putExtra("news_url", url);
								intent.putExtra("title", "帮扶日志");
								intent.putExtra("vedio_content", StringHelper.convertToString(map.get("logContent")));
								intent.putExtra("vedio_title", "帮扶日志");
								mContext.startActivity(intent);
							}else{
								// A single picture is browsed as a one-element array starting at
								// index 0.
								imageBrower(0, new String[] { url });
							}
						}
					});
				}
			}


			else if (fileList != null && fileList.size() > 1) {
				holder.singlePic.setVisibility(View.GONE);
				holder.gridView.setVisibility(View.VISIBLE);
				// The grid redraws with this entry's files instead of those of the entry the row
				// showed before.
				holder.adapter.setFileList(fileList);
				holder.adapter.notifyDataSetChanged();
				// fileUrls runs parallel to fileList by index, so tapping grid cell i opens the
				// pager at fileUrls[i]; video entries stay in the array as well.
				final String[] fileUrls = new String[fileList.size()];
				for (int i = 0; i < fileList.size(); i++) {
					String url = StringHelper
							.convertToString(fileList.get(i).get("fileUrl"));
					String path = url.substring(url.lastIndexOf("=") + 1);
					url = Configuration.getBfLogImgUrl() + path;
					Log.d("url", url);
					fileUrls[i] = url;
				}
				holder.gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
					@Override
					public void onItemClick(AdapterView<?> parent, View view, int position,
											long id) {
						// This position is the tapped grid cell's index and shadows the row
						// position of getView.
						Map m = (Map) fileList.get(position);
						//点击监听后，判断点击的图片是否是视频，如果是视频则点击开视频，如果是照片则利用ImageBrower放大图片
						String type = StringHelper.convertToString(fileList.get(position)
								.get("bizType"));
						if("200".equals(type)){
							String url = StringHelper
									.convertToString(m.get("fileUrl"));
							String path = url.substring(url.lastIndexOf("=") + 1);
							url = Configuration.getBfLogImgUrl() + path;
							Intent intent = new Intent(mContext, VideoPlayActivity.class);
							intent.putExtra("news_url", url);
							intent.putExtra("title", "帮扶日志");
							intent.putExtra("vedio_content", StringHelper.convertToString(map.get("logContent")));
							intent.putExtra("vedio_title", "帮扶日志");
							mContext.startActivity(intent);
						}else{
							imageBrower(position, fileUrls);
						}
					}
				});
			} else {
				// A null or empty fileList hides both attachment views.
				holder.gridView.setVisibility(View.GONE);
				holder.singlePic.setVisibility(View.GONE);
			}
		return convertView;
	}

	/**
	 * @Title:imageBrower 
	 * @Description: 图片放大浏览
	 * @param: @param position,@param urls
	 * @return: void
	 */
	private void imageBrower(int position, String[] urls) {
		// Passes the whole URL array and the start index as the extras image_urls and image_index,
		// and starts the pager from mContext.
		Intent intent = new Intent(mContext, ImagePagerActivity.class);
		intent.putExtra("image_urls", urls);
		intent.putExtra("image_index", position);
		mContext.startActivity(intent);
	}
}
