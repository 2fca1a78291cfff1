/*
 * Base class for the app's list adapters. It provides empty defaults for the four adapter methods
 * and a few shared helpers. Image loading reads a view's URL from its tag and sets only bitmaps,
 * using default placeholder options unless the caller gives its own. It also has debug-only
 * logging and a toast helper that uses the stored context.
 */
package com.bribetor.jzfp.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.bribetor.jzfp.utils.Constants;
import com.bribetor.jzfp.utils.ToastUtil;
import com.bribetor.jzfp_jx.R;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.imageaware.ViewAware;

/**
 * 数据适配器基类
 *
 *
 */
public class BaseAdapter extends android.widget.BaseAdapter {

	// 显示图标 加载图片的配置
	DisplayImageOptions optionsDefault = new DisplayImageOptions.Builder()
	.showStubImage(R.drawable.default_res_img)
	.showImageForEmptyUri(R.drawable.default_res_img)
	

	.showImageOnFail(R.drawable.default_res_img).cacheInMemory(true)
	.cacheInMemory(true)
	.build();

	/**
	 * ImageLoader.getInstance() returns the shared loader, and it must be initialised before
	 * loadImage calls displayImage.
	 */
	protected ImageLoader imageLoader = ImageLoader.getInstance();
	private boolean isFirstLoad = true;
	protected Context context;
	/**
	 * Public so that subclasses can set it. AnalysisUserListAdapter loads a font from assets into
	 * it.
	 */
	public Typeface customFont;

	public BaseAdapter() {
	}

	public BaseAdapter(Context context) {
		this.context = context;
	}

	/**
	 * The defaults describe an empty list, and subclasses override them.
	 */
	@Override
	public int getCount() {
		return 0;
	}

	@Override
	public Object getItem(int position) {
		return null;
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		return null;
	}

	private int DEFAULT_HEAD_RESOURCE = R.drawable.default_avatar;

	/**
	 * 打印日志
	 *
	 * @param strLog
	 */
	protected void printLog(String strLog) {
		// Logging happens only when Constants.DEBUG_LOG is exactly "1".
		if (Constants.DEBUG_LOG.equals("1")) {
			Log.d("tag_log", strLog);
		}
	}

	/**
	 * 加载图片，图片地址取自控件的tag
	 *
	 * @param options
	 * @param im_photo
	 */
	public void loadImage(DisplayImageOptions options, final ImageView im_photo) {
		// The URL comes from the view's tag, so the tag must be a String or null.
		String Url = (String) im_photo.getTag();

		if (options == null || options.equals("")) {
			options = optionsDefault;
		}

		// The custom ViewAware sets decoded bitmaps on the view and ignores drawables, so
		// placeholders supplied as drawables are not shown through it.
		imageLoader.displayImage(Url, new ViewAware(im_photo) {
			@Override
			protected void setImageDrawableInto(Drawable arg0, View arg1) {
			}

			@Override
			protected void setImageBitmapInto(Bitmap bp, View arg1) {
				((ImageView) arg1).setImageBitmap(bp);
			}
		}, options, null, null);
	}

	protected void showToast(String message) {
		ToastUtil tt = new ToastUtil(context);
		// A new ToastUtil is created for each message and shown with a duration value of 2000.
		tt.setText(message);
		tt.showToast(2000);
	}


}
