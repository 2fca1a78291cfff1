/*
 * Lets the user check up to maxNum album images in a grid and hands the checked paths back through
 * the shared Bimp.drr list. The items list holds the grid entries: the caller's entries first,
 * then album images loaded once the read permission is granted. The selected list holds the
 * checked paths. Both lists are keyed by image path, and the click listener, the adapter and the
 * done button all work from them, with every change to selected followed by a redraw and
 * showCount.
 */
package com.bribetor.jzfp.ui.household;

import android.database.Cursor;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.provider.MediaStore;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.GridView;
import android.widget.ImageView;

import com.bribetor.jzfp.photo.Bimp;
import com.bribetor.jzfp.photo.ImageItem;
import com.bribetor.jzfp.ui.BaseActivity;
import com.bribetor.jzfp.view.CustomProgressDialog;
import com.bribetor.jzfp_jx.R;
import com.hjq.permissions.OnPermissionCallback;
import com.hjq.permissions.XXPermissions;
import com.nostra13.universalimageloader.core.DisplayImageOptions;

import java.util.ArrayList;
import java.util.List;

/**
 * Picks images from the device's photo album. Extras: "maxNum" (how many may be selected in
 * all) and optionally "imagelist" (List of ImageItem: the caller's current selection, shown
 * first and checked). "完成" replaces Bimp.drr with the checked paths and closes; going back
 * leaves Bimp.drr as it was.
 */
public class TestPicActivity extends BaseActivity {

    /**
     * Grid entries in display order. Every add goes through hasItem, so no two entries share a
     * path. The list is only changed on the main thread, in onCreate and in onPostExecute.
     */
    private final List<ImageItem> items = new ArrayList<ImageItem>();
    /**
     * Checked paths in the order they were checked, which is the order they reach Bimp.drr. The
     * click handler only adds a path while fewer than maxNum are checked.
     */
    private final List<String> selected = new ArrayList<String>();
    private int maxNum;
    private Button doneBtn;
    private PicAdapter adapter;
    private DisplayImageOptions thumbOptions;

    @SuppressWarnings("unchecked")
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.photo_test_pic);
        initTopPanel(R.id.topPanel, "选择图片", 0, 2);
        // Defaults to 1 when the caller passes no "maxNum".
        maxNum = getIntent().getIntExtra("maxNum", 1);
        // The cast assumes the extra is a List of ImageItem. The result is null when the extra is
        // absent.
        List<ImageItem> given = (List<ImageItem>) getIntent().getSerializableExtra("imagelist");
        if (given != null) {
            for (ImageItem item : given) {
                // Entries without a path are dropped, and a repeated path keeps only its first
                // entry, so each path appears once in both lists.
                if (item.getImagePath() != null && !hasItem(item.getImagePath())) {
                    items.add(item);
                    if (item.isSelected()) {
                        selected.add(item.getImagePath());
                    }
                }
            }
        }
        // One options object serves every cell, and cacheInMemory keeps decoded thumbnails in
        // memory while the grid scrolls.
        thumbOptions = new DisplayImageOptions.Builder().cacheInMemory(true).build();
        GridView gridView = (GridView) findViewById(R.id.photo_grid);
        adapter = new PicAdapter();
        gridView.setAdapter(adapter);
        gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // A click toggles the entry. A checked path is unchecked; an unchecked path is
                // checked only while fewer than maxNum are checked. Example: with maxNum 3 and
                // three paths checked, tapping a fourth shows the toast and returns without a
                // redraw, while tapping one of the three leaves 2/3.
                String path = items.get(position).getImagePath();
                if (selected.contains(path)) {
                    selected.remove(path);
                } else if (selected.size() >= maxNum) {
                    showToast("最多只能选择" + maxNum + "张图片");
                    return;
                } else {
                    selected.add(path);
                }
                adapter.notifyDataSetChanged();
                showCount();
            }
        });
        doneBtn = (Button) findViewById(R.id.photo_done);
        doneBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Clearing before adding makes Bimp.drr exactly the checked paths, including
                // caller entries left checked.
                Bimp.drr.clear();
                Bimp.drr.addAll(selected);
                finish();
            }
        });
        // The count is shown before any click. For example, one preselected caller item with
        // maxNum 3 gives "完成(1/3)".
        showCount();
        // API 33 and later request READ_MEDIA_IMAGES; older versions request
        // READ_EXTERNAL_STORAGE.
        String permission = Build.VERSION.SDK_INT >= 33 ? "android.permission.READ_MEDIA_IMAGES"
                : "android.permission.READ_EXTERNAL_STORAGE";
        XXPermissions.with(this).permission(permission).request(new OnPermissionCallback() {
            @Override
            public void onGranted(List<String> permissions, boolean all) {
                // The album is only loaded when every requested permission is granted. Otherwise
                // the grid keeps just the caller's entries.
                if (all) {
                    new AsyLoadImages().execute();
                }
            }

            @Override
            public void onDenied(List<String> permissions, boolean never) {
                showToast("没有读取相册的权限");
            }
        });
    }

    /**
     * Compares paths one by one across items; returns false for an empty list.
     */
    private boolean hasItem(String path) {
        for (ImageItem item : items) {
            if (path.equals(item.getImagePath())) {
                return true;
            }
        }
        return false;
    }

    private void showCount() {
        doneBtn.setText("完成(" + selected.size() + "/" + maxNum + ")");
    }

    /** Reads the album's images, newest first, and adds those the caller did not pass already. */
    private class AsyLoadImages extends AsyncTask<Void, Integer, List<ImageItem>> {
        @Override
        protected void onPreExecute() {
            progressDialog = CustomProgressDialog.show(TestPicActivity.this, "", "图片加载中,请稍候...", true);
            super.onPreExecute();
        }

        @Override
        protected List<ImageItem> doInBackground(Void... params) {
            List<ImageItem> found = new ArrayList<ImageItem>();
            Cursor cursor = null;
            try {
                // The projection order fixes the columns read below: index 0 is _ID and index 1 is
                // DATA. Rows are newest modified first.
                cursor = getContentResolver().query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                        new String[]{MediaStore.Images.Media._ID, MediaStore.Images.Media.DATA},
                        null, null, MediaStore.Images.Media.DATE_MODIFIED + " DESC");
                // A null cursor leaves found empty.
                while (cursor != null && cursor.moveToNext()) {
                    String path = cursor.getString(1);
                    if (path != null) {
                        ImageItem item = new ImageItem();
                        item.setImageId(cursor.getString(0));
                        item.setImagePath(path);
                        // The thumbnail path is the full image file, so each cell decodes the
                        // original image.
                        item.setThumbnailPath(path);
                        found.add(item);
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                if (cursor != null) {
                    cursor.close();
                }
            }
            return found;
        }

        @Override
        protected void onPostExecute(List<ImageItem> found) {
            super.onPostExecute(found);
            if (progressDialog != null) {
                progressDialog.dismiss();
            }
            // Album rows whose path the caller already passed are skipped. The caller's entry,
            // with its checked state, therefore stays and keeps its place ahead of the album rows.
            for (ImageItem item : found) {
                if (!hasItem(item.getImagePath())) {
                    items.add(item);
                }
            }
            adapter.notifyDataSetChanged();
            // The toast counts caller entries too, so it only shows when the grid is completely
            // empty.
            if (items.isEmpty()) {
                showToast("相册中没有图片");
            }
        }
    }

    /**
     * Each cell's checkbox is worked out from selected on every bind, so notifyDataSetChanged
     * alone refreshes the checks.
     */
    private class PicAdapter extends BaseAdapter {
        @Override
        public int getCount() {
            return items.size();
        }

        @Override
        public Object getItem(int position) {
            return items.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // Recycled cells are reused. Because the image and the check are set on every call, a
            // reused cell never keeps the previous entry's state.
            if (convertView == null) {
                convertView = LayoutInflater.from(TestPicActivity.this).inflate(R.layout.photo_test_pic_item, parent, false);
            }
            ImageView image = (ImageView) convertView.findViewById(R.id.photo_item_image);
            CheckBox check = (CheckBox) convertView.findViewById(R.id.photo_item_check);
            ImageItem item = items.get(position);
            String path = item.getThumbnailPath() != null ? item.getThumbnailPath() : item.getImagePath();
            imageLoader.displayImage("file://" + path, image, thumbOptions);
            check.setChecked(selected.contains(item.getImagePath()));
            return convertView;
        }
    }
}
