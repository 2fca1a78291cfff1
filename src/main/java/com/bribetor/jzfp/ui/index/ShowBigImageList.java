/*
 * Shows one or more images full screen in a swipeable pager, opened at a requested page. onCreate
 * reads a URL string and a start index from the launching intent and builds one RelativeLayout
 * page per URL. Each page wraps an inflated PhotoView that is tagged with its URL and passed to
 * loadImage. The finished pages array is then handed to MyAdapter. Tapping any photo closes the
 * screen; a null or empty string shows a toast and finishes before any adapter is set.
 */
package com.bribetor.jzfp.ui.index;

import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import com.bribetor.jzfp.ui.BaseActivity;
import com.bribetor.jzfp.view.photoview.PhotoView;
import com.bribetor.jzfp.view.photoview.PhotoViewAttacher;
import com.bribetor.jzfp_jx.R;

public class ShowBigImageList extends BaseActivity{
	private ViewPager viewPager;
	private String photoUrls;
	private ViewGroup items [];
	private int currtNum;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		setContentView(R.layout.activity_show_image_list);
		super.onCreate(savedInstanceState);
		viewPager=(ViewPager) findViewById(R.id.view_pager);
		photoUrls=getIntent().getStringExtra("urls");
		Log.d("=========", String.valueOf(photoUrls));
		currtNum=getIntent().getIntExtra("currtNum", 0);
		// Several URLs are separated by ";", so "a.jpg;b.jpg" yields two pages; String.split drops
		// trailing empty strings, so "a.jpg;" yields only one page.
		if(null!=photoUrls&&photoUrls.contains(";")){
			String[] imgUrlArr=photoUrls.split(";");
			Log.d("lengh=======", ""+imgUrlArr.length);
			items = new RelativeLayout [imgUrlArr.length];
			for (int i = 0; i < imgUrlArr.length; i++) {
				RelativeLayout item =new RelativeLayout (context);
				items[i]  = item;
				RelativeLayout temp =  (RelativeLayout) LayoutInflater.from(context).inflate(R.layout.activity_show_big_image, null);
				PhotoView image = (PhotoView)temp.findViewById(R.id.image);
				image.setTag(imgUrlArr[i]);
				loadImage(image);
				image.setOnPhotoTapListener(new PhotoViewAttacher.OnPhotoTapListener() {
					@Override
					public void onPhotoTap(View view, float x, float y) {
						finish();
					}
				});
				items[i].addView(temp);
			}
		}else if(null!=photoUrls&&!photoUrls.equals("")){
			items = new RelativeLayout [1];
			RelativeLayout item =new RelativeLayout (context);
			items[0]  = item;
			RelativeLayout temp =  (RelativeLayout) LayoutInflater.from(context).inflate(R.layout.activity_show_big_image, null);
			PhotoView image = (PhotoView)temp.findViewById(R.id.image);
			image.setTag(photoUrls);
			loadImage(image);
			image.setOnPhotoTapListener(new PhotoViewAttacher.OnPhotoTapListener() {
				@Override
				public void onPhotoTap(View view, float x, float y) {
					finish();
				}
			});
			items[0].addView(temp);
		}else{
			showToast("图片url为空！");
			finish();
			// Returning here keeps the code below from building an adapter over a null items
			// array.
			return;
		}
		viewPager.setAdapter(new MyAdapter());
		setCurView(currtNum);
	}
	/**
	 * 设置viewpager 要显示的页面
	 * @param position
	 */
	private void setCurView(int position) {
		// An out-of-range index is ignored and the pager stays on page 0; for example, currtNum 3
		// with two pages does nothing.
		if (position < 0 || position >= items.length) {
			return;
		}
		viewPager.setCurrentItem(position);
	}
	/**
	 * Pages are built once in onCreate and kept in items, so instantiateItem only attaches the
	 * existing view and destroyItem only detaches it. The view itself is the key object, which is
	 * why isViewFromObject compares the two by identity.
	 */
	public class MyAdapter extends PagerAdapter {

		@Override
		public int getCount() {
			return items.length;
		}

		@Override
		public boolean isViewFromObject(View arg0, Object arg1) {
			return arg0 == arg1;
		}

		@Override
		public void destroyItem(View container, int position, Object object) {
			((ViewPager) container).removeView(items[position]);
		}

		/**
		 * 将当前位置的页面加入ViewPager
		 */
		@Override
		public Object instantiateItem(View container, int position) {
			((ViewPager) container).addView(items[position], 0);
			return items[position];
		}
	}
}
