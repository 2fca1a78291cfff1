/*
 * Turns a list and one row layout into list rows. getView asks utils.ViewHolder for a holder tied
 * to convertView and the layout, lets the subclass fill it through convert, and returns the
 * holder's view.
 */
package com.bribetor.jzfp.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import com.bribetor.jzfp.utils.ViewHolder;

import java.util.List;

/**
 * Base of the CommonAdapter/ViewHolder pattern: every row is the given item layout, recycled
 * through utils.ViewHolder, and subclasses only bind an item in convert(). The list is kept by
 * reference; callers change it and call notifyDataSetChanged.
 */
public abstract class CommonAdapter<T> extends android.widget.BaseAdapter {

    protected Context mContext;
    protected List<T> mDatas;
    protected final int mItemLayoutId;

    public CommonAdapter(Context context, List<T> mDatas, int itemLayoutId) {
        this.mContext = context;
        this.mDatas = mDatas;
        this.mItemLayoutId = itemLayoutId;
    }

    @Override
    public int getCount() {
        // A null list counts as empty, so the adapter can be created before the data arrives.
        return mDatas == null ? 0 : mDatas.size();
    }

    @Override
    public T getItem(int position) {
        return mDatas.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The id is just the position, so it changes whenever items are inserted or removed ahead
        // of a row.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder = ViewHolder.get(mContext, convertView, parent, mItemLayoutId, position);
        // Recycled rows come back showing the last item bound to them, so convert has to set every
        // view it uses.
        convert(holder, getItem(position));
        return holder.getConvertView();
    }

    /** Binds one item to its row. */
    public abstract void convert(ViewHolder helper, T item);
}
