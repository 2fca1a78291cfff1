/*
 * Runs a ViewPager whose pages are read live from the shared Bimp.bmp list, so the pager and the
 * list must agree in size whenever the adapter is notified. The title shows the page number over
 * the list size and is refreshed at start, on page change and after a delete. A delete removes the
 * same index from both Bimp lists. The screen then closes if no photo is left, or else rebuilds
 * every page.
 */
package com.bribetor.jzfp.photo;

import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import com.bribetor.jzfp.ui.BaseActivity;
import com.bribetor.jzfp.view.photoview.PhotoView;
import com.bribetor.jzfp_jx.R;

/**
 * Shows the selected photos (Bimp.bmp) full screen, opened at the index in the "ID" extra; swipe
 * between them, pinch to zoom. "删除" drops the shown photo from Bimp.drr and Bimp.bmp; the
 * calling screen rebuilds its grid from Bimp.drr when it comes back.
 */
public class PhotoActivity extends BaseActivity {

    private ViewPager viewPager;
    private PhotoAdapter adapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.photo_photo);
        initTopPanel(R.id.topPanel, "", 0, 2);
        // With no bitmaps there is no page to show and the title would read 1/0, so the screen
        // closes before any view is looked up.
        if (Bimp.bmp.isEmpty()) {
            finish();
            return;
        }
        viewPager = (ViewPager) findViewById(R.id.photo_pager);
        adapter = new PhotoAdapter();
        viewPager.setAdapter(adapter);
        viewPager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                showTitle();
            }
        });
        int position = getIntent().getIntExtra("ID", 0);
        // Page 0 is already the pager's default, and an out-of-range index is ignored. Example:
        // with 3 photos and ID 5, the first photo shows.
        if (position > 0 && position < Bimp.bmp.size()) {
            viewPager.setCurrentItem(position);
        }
        showTitle();
        Button deleteBtn = (Button) findViewById(R.id.photo_delete);
        deleteBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                int current = viewPager.getCurrentItem();
                // Each list is bounds-checked on its own, so if drr is shorter than bmp only the
                // bitmap is removed instead of throwing.
                if (current < Bimp.drr.size()) {
                    Bimp.drr.remove(current);
                }
                if (current < Bimp.bmp.size()) {
                    Bimp.bmp.remove(current);
                }
                // After the last photo goes, finish runs before any notify, so the adapter is
                // never asked to draw from an empty list.
                if (Bimp.bmp.isEmpty()) {
                    finish();
                    return;
                }
                adapter.notifyDataSetChanged();
                showTitle();
            }
        });
    }

    private void showTitle() {
        // Example: the third page of five reads 3/5.
        topPanel_.titleText.setText((viewPager.getCurrentItem() + 1) + "/" + Bimp.bmp.size());
    }

    private class PhotoAdapter extends PagerAdapter {
        @Override
        public int getCount() {
            return Bimp.bmp.size();
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            return view == object;
        }

        @Override
        public int getItemPosition(Object object) {
            // Pages are rebuilt after a delete, since every later photo moves down one place.
            return POSITION_NONE;
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            // A fresh PhotoView is built per page and removed again in destroyItem, so only the
            // pages the pager keeps alive hold views.
            PhotoView photoView = new PhotoView(container.getContext());
            photoView.setImageBitmap(Bimp.bmp.get(position));
            container.addView(photoView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
            return photoView;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            container.removeView((View) object);
        }
    }
}
