package com.bribetor.jzfp.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.bribetor.jzfp_jx.R;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

/**
 * Thumbnail grid of a draft log's pictures, given as local file paths. The tap is handled by the
 * grid's owner.
 */
public class PictureDraftGridAdapter extends android.widget.BaseAdapter {

    private final LayoutInflater inflater;
    /**
     * Never null, because the setter turns null into an empty array; getCount and getItem
     * therefore need no null check.
     */
    private String[] fileList = new String[0];
    /**
     * considerExifParams shows camera photos upright, following their EXIF orientation. There is
     * no disk cache because the files are already local.
     */
    private final DisplayImageOptions options = new DisplayImageOptions.Builder()
            .resetViewBeforeLoading(true).cacheInMemory(true).considerExifParams(true).build();

    public PictureDraftGridAdapter(Context context) {
        inflater = LayoutInflater.from(context);
    }

    /** Replaces the paths shown; callers then call notifyDataSetChanged. */
    public void setFileList(String[] fileList) {
        // The array is kept by reference, not copied.
        this.fileList = fileList == null ? new String[0] : fileList;
    }

    @Override
    public int getCount() {
        return fileList.length;
    }

    @Override
    public Object getItem(int position) {
        return fileList[position];
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.adapter_picture_grid_item, parent, false);
        }
        ImageView imageView = (ImageView) convertView.findViewById(R.id.adapter_picture);
        ImageLoader.getInstance().displayImage("file://" + fileList[position], imageView, options);
        return convertView;
    }
}
