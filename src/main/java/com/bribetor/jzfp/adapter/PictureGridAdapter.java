/*
 * A grid adapter that picks, per file map, either the platform play icon or a network thumbnail.
 * The list stays null until setFileList is called, and the grid shows no cells until then. Cells
 * are recycled without a view holder, so each bind sets both the scale type and the image,
 * whichever branch it takes.
 */
package com.bribetor.jzfp.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.bribetor.jzfp.utils.Configuration;
import com.bribetor.jzfp.utils.StringHelper;
import com.bribetor.jzfp_jx.R;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;
import java.util.Map;

/**
 * Thumbnail grid of a help log's files ({fileUrl, bizType}). A thumbnail is the log image base URL
 * plus the part of fileUrl after its last "=", with "_press" appended, as the log rows build it;
 * a video (bizType "200") shows a play mark instead. The tap is handled by the grid's owner.
 */
public class PictureGridAdapter extends android.widget.BaseAdapter {

    private final LayoutInflater inflater;
    /**
     * Null until setFileList is called; getCount treats null as empty.
     */
    private List<Map> fileList;
    private final DisplayImageOptions options = new DisplayImageOptions.Builder()
            .resetViewBeforeLoading(true).cacheInMemory(true).cacheOnDisk(true).build();

    public PictureGridAdapter(Context context) {
        inflater = LayoutInflater.from(context);
    }

    /** Replaces the files shown; callers then call notifyDataSetChanged. */
    public void setFileList(List<Map> fileList) {
        this.fileList = fileList;
    }

    @Override
    public int getCount() {
        return fileList == null ? 0 : fileList.size();
    }

    @Override
    public Object getItem(int position) {
        return fileList.get(position);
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
        Map file = fileList.get(position);
        // A null entry falls through to the image branch with an empty path.
        if (file != null && "200".equals(StringHelper.convertToString(file.get("bizType")))) {
            // Cancels any load still pending on this recycled view, so a late image cannot
            // overwrite the play icon.
            ImageLoader.getInstance().cancelDisplayTask(imageView);
            // CENTER shows the small icon at its own size; the other branch sets CENTER_CROP back
            // for photos.
            imageView.setScaleType(ImageView.ScaleType.CENTER);
            imageView.setImageResource(android.R.drawable.ic_media_play);
        } else {
            String url = file == null ? "" : StringHelper.convertToString(file.get("fileUrl"));
            // Example: fileUrl "x?id=abc" has its last "=" at index 4, so "abc" is kept and the
            // URL becomes base + "abc_press". With no "=", lastIndexOf gives -1, +1 gives 0, and
            // the whole string is kept.
            url = Configuration.getBfLogImgUrl() + url.substring(url.lastIndexOf("=") + 1) + "_press";
            imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
            ImageLoader.getInstance().displayImage(url, imageView, options);
        }
        return convertView;
    }
}
