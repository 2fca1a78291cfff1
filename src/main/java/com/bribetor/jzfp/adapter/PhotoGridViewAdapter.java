/*
 * A GridView adapter that inflates a picture cell per map and passes its FILE_URL to the Universal
 * Image Loader singleton, which loads it in the background. There is no view holder, so the image
 * view is looked up on every bind.
 */
package com.bribetor.jzfp.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.bribetor.jzfp.utils.StringHelper;
import com.bribetor.jzfp_jx.R;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;
import java.util.Map;

/**
 * Grid of photos already uploaded to the server ({RELATION_ID, FILE_URL} rows), loaded from
 * FILE_URL as it is. The list is kept by reference: the caller removes a deleted photo from it and
 * calls notifyDataSetChanged.
 */
public class PhotoGridViewAdapter extends android.widget.BaseAdapter {

    private final List<Map<String, Object>> list;
    private final LayoutInflater inflater;
    /**
     * resetViewBeforeLoading clears a recycled cell so it does not show the previous photo while
     * loading. The memory and disk caches keep scrolling from fetching the same URL again.
     */
    private final DisplayImageOptions options = new DisplayImageOptions.Builder()
            .resetViewBeforeLoading(true).cacheInMemory(true).cacheOnDisk(true).build();

    public PhotoGridViewAdapter(List<Map<String, Object>> list, Context context) {
        this.list = list;
        inflater = LayoutInflater.from(context);
    }

    @Override
    public int getCount() {
        // A null list shows an empty grid.
        return list == null ? 0 : list.size();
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
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.adapter_picture_grid_item, parent, false);
        }
        ImageView imageView = (ImageView) convertView.findViewById(R.id.adapter_picture);
        // The library requires ImageLoader to be initialised with a configuration before
        // displayImage is called.
        ImageLoader.getInstance().displayImage(
                StringHelper.convertToString(list.get(position).get("FILE_URL")), imageView, options);
        return convertView;
    }
}
