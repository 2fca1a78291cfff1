/*
 * Binds a list of log entries, each a Map of server fields, to rows of the list_item_log layout,
 * and reuses inflated rows through a ViewHolder kept in the row's tag. getView fills the text
 * fields, shows or hides the household panel and the location line, and chooses between a single
 * image and a picture grid by the size of the entry's fileList. Taps on the location or the
 * pictures start MapActivity or ShowBigImageList, and a tap on the delete label calls the
 * ILogHelpCard given to setDelListener. Calling setDel turns on the same-day delete label, so it
 * should be called before the rows are drawn.
 */
package com.bribetor.jzfp.adapter;

import android.content.Context;
import android.content.Intent;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bribetor.jzfp.ui.household.MapActivity;
import com.bribetor.jzfp.ui.index.ShowBigImageList;
import com.bribetor.jzfp.ui.log.ILogHelpCard;
import com.bribetor.jzfp.ui.log.image.ImagePagerActivity;
import com.bribetor.jzfp.utils.Configuration;
import com.bribetor.jzfp.utils.StringHelper;
import com.bribetor.jzfp.utils.TimeHelper;
import com.bribetor.jzfp.view.ScrollGridView;
import com.bribetor.jzfp_jx.R;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;
import java.util.Map;

public class LogListAdapter extends android.widget.BaseAdapter {

	private Context mContext;
	/**
	 * When true, every row shows the household panel and its labels; it is set once in the
	 * constructor.
	 */
	private boolean poorState = false;
	/**
	 * Only setDel sets this; when true, getView shows the delete label for entries reported on the
	 * current date.
	 */
	private boolean mylist = false;
	private List<Map> mList;
	private ImageLoader imageLoader;
	private DisplayImageOptions options;
	/**
	 * Receives delete taps and stays null until setDelListener is called.
	 */
	private ILogHelpCard iLogHelpCard;

	public LogListAdapter(Context context, List<Map> list, boolean poorState) {
		mContext = context;
		mList = list;
		this.poorState = poorState;
		// 加载图片
		this.imageLoader = ImageLoader.getInstance();
		// Rows show empty_photo while an image loads, for an empty URI and when loading fails;
		// loaded images are cached in memory and on disc.
		this.options = new DisplayImageOptions.Builder()
				.showStubImage(R.drawable.empty_photo)
				.showImageForEmptyUri(R.drawable.empty_photo)
				.showImageOnFail(R.drawable.empty_photo).cacheInMemory(true)
				.cacheOnDisc(true).build();
	}

	@Override
	public int getCount() {
		// A null list counts as empty, so the list shows no rows instead of failing.
		return mList == null ? 0 : mList.size();
	}

	@Override
	public Object getItem(int position) {
		return mList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		if (convertView == null) {
			// The ViewHolder constructor already binds the grid to its own PictureGridAdapter, so
			// a recycled row keeps that adapter and only its file list changes.
			convertView = LayoutInflater.from(mContext).inflate(
					R.layout.list_item_log, null);
			holder = new ViewHolder(convertView);
			holder.avatorView = (ImageView) convertView
					.findViewById(R.id.iv_avator);
			holder.nameView = (TextView) convertView.findViewById(R.id.tv_name);
			holder.userOrgView = (TextView) convertView
					.findViewById(R.id.tv_user_org);
			holder.poorView = (TextView) convertView.findViewById(R.id.tv_poor);
			holder.address_Tview = (TextView) convertView
					.findViewById(R.id.list_address);
			holder.contentView = (TextView) convertView
					.findViewById(R.id.tv_content);
			holder.gridView = (ScrollGridView) convertView
					.findViewById(R.id.gv_pictures);
			holder.timeView = (TextView) convertView.findViewById(R.id.tv_time);
			holder.commentView = (TextView) convertView
					.findViewById(R.id.tv_comment);
			holder.delView = (TextView) convertView.findViewById(R.id.tv_del);
			holder.singlePic = (ImageView) convertView
					.findViewById(R.id.single_pic);
			holder.family_name = (TextView) convertView
					.findViewById(R.id.tv_family_name);
			holder.family_address = (TextView) convertView
					.findViewById(R.id.tv_family_address);
			holder.poorState = (LinearLayout) convertView
					.findViewById(R.id.poor_state_ll);
			holder.helpName = (TextView) convertView
					.findViewById(R.id.help_people_name);
			holder.helpAddress = (TextView) convertView
					.findViewById(R.id.help_people_address);
			holder.mPoorProperty = (TextView) convertView
					.findViewById(R.id.tv_poor__property);
			holder.mPoorState = (TextView) convertView
					.findViewById(R.id.tv_poor__state);
			holder.mTel = (TextView) convertView
					.findViewById(R.id.tv_tel);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		final Map map = mList.get(position);

		holder.family_name.setText(StringHelper.convertToString(map
				.get("atUser")));
		holder.userOrgView
				.setText(StringHelper.convertToString(map.get("bfdw")));
		holder.poorView.setText(StringHelper.convertToString(map
				.get("userName")));
		holder.mTel.setText(StringHelper.convertToString(map
				.get("phone")));
		//特困供养类型
		holder.mPoorProperty.setText(StringHelper.convertToString(map.get("aad007")));
		//在保标志
		holder.mPoorState.setText(StringHelper.convertToString(map.get("aah009")));
		// The household labels are written only when the panel is shown.
		if (poorState) {
			holder.poorState.setVisibility(View.VISIBLE);
			holder.helpName.setText("户主姓名:");
			holder.helpAddress.setText("家庭地址:");
		} else {
			holder.poorState.setVisibility(View.GONE);
		}
		holder.family_address.setText(StringHelper.convertToString(map
				.get("huAdress")));
		// A blank address hides the location line, which also makes its tap listener unreachable.
		if (StringHelper.isBlank(StringHelper.convertToString(map
				.get("address")))) {
			holder.address_Tview.setVisibility(View.GONE);
		} else {
			holder.address_Tview.setVisibility(View.VISIBLE);
			holder.address_Tview.setText(StringHelper.convertToString(map
					.get("address")));
		}
		// An empty coordinate is replaced with "0", so a missing longvalue parses to 0.0; any
		// other non-numeric text makes parseDouble throw NumberFormatException.
		final double longitude = Double.parseDouble(StringHelper
				.convertToString(map.get("longvalue")).equals("") ? "0"
				: StringHelper.convertToString(map.get("longvalue")));
		final double latitude = Double.parseDouble(StringHelper
				.convertToString(map.get("latvalue")).equals("") ? "0"
				: StringHelper.convertToString(map.get("latvalue")));
		holder.address_Tview.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// A longitude of exactly 0 counts as no position, so the map opens only for
				// entries with a stored longitude; latitude is not checked.
				if (longitude != 0) {
					Intent intent = new Intent();
					intent.setClass(mContext, MapActivity.class);
					intent.putExtra("from", "log");
					intent.putExtra("longitude", longitude);
					intent.putExtra("latitude", latitude);
					intent.putExtra("mLocation", StringHelper
							.convertToString(map.get("address")));
					mContext.startActivity(intent);
				}
			}
		});
		try {
			// The delete label depends on the date only in the own-card list; otherwise this code
			// leaves its visibility as the layout or a recycled row set it.
			if (mylist == true) { // true 是 我填写的帮扶卡列表 false 是帮扶日志列表
				String cur_date = TimeHelper.getCurrentDate();
				// The first ten characters of reportTime are compared as text with getCurrentDate,
				// so the label shows only when the two strings match exactly; a reportTime shorter
				// than ten characters makes substring throw, and the catch below swallows it.
				String report_date = StringHelper.convertToString(
						map.get("reportTime")).substring(0, 10);
				
				if (cur_date.compareTo(report_date) == 0) {
					Log.e("curdate>>>>>>>", cur_date);
					Log.e("reportTime>>>>>>>", report_date);
					holder.delView.setVisibility(View.VISIBLE);
				} else {
					holder.delView.setVisibility(View.GONE);
				}
			} 
		} catch (Exception e) {
			e.printStackTrace();
		}
		
		holder.delView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// position is the row index captured when the row was bound, so the callback
				// receives the index into mList.
				iLogHelpCard.del(position);
			}
		});
		holder.contentView.setText(StringHelper.convertToString(map
				.get("logContent")));
		holder.timeView.setText(StringHelper.convertToString(map
				.get("reportTime")));
		// commentNo is appended as text after the "评论" prefix, so a count of 3 reads "评论3".
		holder.commentView.setText(StringHelper.convertToString("评论"
				+ map.get("commentNo")));

		final List<Map> fileList = (List<Map>) map.get("fileList");
		// Exactly one file uses the single image view, more than one uses the grid, and a null or
		// empty list hides both.
		if (fileList != null && fileList.size() == 1) {
			holder.singlePic.setVisibility(View.VISIBLE);
			holder.gridView.setVisibility(View.GONE);
			Map singleMap = fileList.get(0);
			String url = "";
			if (singleMap != null) {
				// Only the text after the last '=' of fileUrl plus "_press" is kept and placed
				// after getBfLogImgUrl(); for example "x?id=42" becomes base + "42_press", and a
				// fileUrl without '=' is used whole.
				url = StringHelper.convertToString(singleMap.get("fileUrl"))
						+ "_press";
				// 根据返回的相对路径判断
				if (url != null && !"".equals(url)) {
					String path = url.substring(url.lastIndexOf("=") + 1);
					url = Configuration.getBfLogImgUrl() + path;
					imageLoader.displayImage(url, holder.singlePic, options);
				} else {
					holder.singlePic.setImageResource(R.drawable.jpzb_empty_img);
				}
			}
			// A final copy the click listener can capture; it is still "" when the file map is
			// null.
			final String finalUrl = url;
			holder.singlePic.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					Intent intent = new Intent();
					intent.setClass(mContext, ShowBigImageList.class);
					intent.putExtra("urls", finalUrl);
					mContext.startActivity(intent);
				}
			});
		} else if (fileList != null && fileList.size() > 1) {
			holder.singlePic.setVisibility(View.GONE);
			holder.gridView.setVisibility(View.VISIBLE);
			// The grid's own adapter draws the thumbnails; this branch only feeds it the list and
			// builds the preview URLs.
			holder.adapter.setFileList(fileList);
			holder.adapter.notifyDataSetChanged();
			// 处理GirdView 大图预览问题
			String fileUrls = "";
			// Builds the same URLs as the single-image case and joins them with ';' with no
			// trailing separator, so two files give base + "1_press;" + base + "2_press".
			for (int i = 0; i < fileList.size(); i++) {
				String url = StringHelper.convertToString(fileList.get(i).get(
						"fileUrl"))
						+ "_press";
				String path = url.substring(url.lastIndexOf("=") + 1);
				url = Configuration.getBfLogImgUrl() + path;
				fileUrls += url;
				if (i != fileList.size() - 1) {
					fileUrls += ";";
				}
			}
			final String finalFileUrls = fileUrls;
			holder.gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
				@Override
				public void onItemClick(AdapterView<?> parent, View view,
						int position, long id) {
					Intent intent = new Intent();
					intent.setClass(mContext, ShowBigImageList.class);
					intent.putExtra("urls", finalFileUrls);
					intent.putExtra("currtNum", position);
					mContext.startActivity(intent);
				}
			});
		} else {
			holder.gridView.setVisibility(View.GONE);
			holder.singlePic.setVisibility(View.GONE);
		}
		return convertView;
	}

	/**
	 * Holds a row's child views; the constructor sets up the grid and its PictureGridAdapter, and
	 * getView finds the other views after inflating the row.
	 */
	public class ViewHolder {
		public ImageView avatorView;// 头像
		public TextView nameView;// 姓名
		public TextView userOrgView;// 工作单位
		public TextView poorView;// 帮扶重点对象
		public TextView address_Tview;// 位置
		public TextView contentView;// 内容
		public ScrollGridView gridView;// 图片
		PictureGridAdapter adapter;
		public TextView orgView;
		public TextView timeView;// 时间
		public TextView commentView;// 评论总数
		public TextView delView;// 删除
		public ImageView singlePic;
		public TextView family_name;
		public TextView family_address;
		public LinearLayout poorState;
		public TextView helpName;
		public TextView helpAddress;
		private TextView mPoorProperty;
		private TextView mPoorState;
		private TextView mTel;
		
		public ViewHolder(View view) {
			gridView = (ScrollGridView) view.findViewById(R.id.gv_pictures);
			adapter = new PictureGridAdapter(mContext);
			gridView.setAdapter(adapter);
			// Tags the row with this holder; getView sets the same tag again after it fills the
			// other fields.
			view.setTag(this);
		}
	}

	/**
	 * Turns on same-day delete labels for all rows, and nothing here turns them off again.
	 */
	public void setDel() {
		mylist = true;
	}

	public void setDelListener(ILogHelpCard iLogHelpCard) {
		this.iLogHelpCard = iLogHelpCard;
	}

	/**
	 * Opens ImagePagerActivity at the given index of the URL array.
	 */
	private void imageBrower(int position, String[] urls) {
		Intent intent = new Intent(mContext, ImagePagerActivity.class);
		intent.putExtra("image_urls", urls);
		intent.putExtra("image_index", position);
		mContext.startActivity(intent);
	}
}
