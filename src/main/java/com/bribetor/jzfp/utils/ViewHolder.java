/*
 * Per-row cache for list adapters. get reuses the holder stored as a recycled row's tag, or
 * inflates a new row and tags it. getView looks up each child view once and keeps it in a
 * SparseArray keyed by id. The setters resolve views through that cache and return the holder, so
 * calls chain, e.g. get(...).setText(id, s).hideView(id2).getConvertView().
 */
package com.bribetor.jzfp.utils;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.text.style.RelativeSizeSpan;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

/**
 * Row holder of the CommonAdapter pattern: inflates a row once, keeps it as the row's tag and
 * finds its child views by id (cached).
 */
public class ViewHolder {

    private static final int SPAN_COLOR = Color.parseColor("#979797");

    /**
     * Id-to-view cache. An id not found in the row is stored as null, and since null reads as a
     * miss it is looked up again next time.
     */
    private final SparseArray<View> views = new SparseArray<View>();
    private final View convertView;
    private int position;

    private ViewHolder(Context context, ViewGroup parent, int layoutId, int position) {
        this.position = position;
        // attachToRoot is false because the list adds the row itself; passing parent still lets
        // the row's XML layout params apply.
        this.convertView = LayoutInflater.from(context).inflate(layoutId, parent, false);
        // get later reads this tag to recognise a recycled row.
        this.convertView.setTag(this);
    }

    /**
     * The holder of a recycled row, or a new row of layoutId when there is none.
     */
    public static ViewHolder get(Context context, View convertView, ViewGroup parent,
                                 int layoutId, int position) {
        // A convertView whose tag is not a ViewHolder is not reused, and a fresh row is inflated
        // instead.
        if (convertView == null || !(convertView.getTag() instanceof ViewHolder)) {
            return new ViewHolder(context, parent, layoutId, position);
        }
        ViewHolder holder = (ViewHolder) convertView.getTag();
        // Only the position changes on reuse; the cached views stay valid because they belong to
        // the same inflated row.
        holder.position = position;
        return holder;
    }

    public View getConvertView() {
        return convertView;
    }

    public int getPosition() {
        return position;
    }

    /**
     * The cast is unchecked, so asking for the wrong view type fails with ClassCastException at
     * the caller's assignment, not here.
     */
    @SuppressWarnings("unchecked")
    public <T extends View> T getView(int viewId) {
        View view = views.get(viewId);
        if (view == null) {
            view = convertView.findViewById(viewId);
            views.put(viewId, view);
        }
        return (T) view;
    }

    public ViewHolder setText(int viewId, String text) {
        TextView tv = getView(viewId);
        tv.setText(text);
        return this;
    }

    public ViewHolder setBackgroundRes(int viewId, int backgroundRes) {
        getView(viewId).setBackgroundResource(backgroundRes);
        return this;
    }

    public ViewHolder hideView(int viewId) {
        getView(viewId).setVisibility(View.GONE);
        return this;
    }

    public ViewHolder showView(int viewId) {
        getView(viewId).setVisibility(View.VISIBLE);
        return this;
    }

    public ViewHolder setTag(int viewId, String tag) {
        getView(viewId).setTag(tag);
        return this;
    }

    public ViewHolder setTypeface(int viewId, Typeface typeface) {
        TextView tv = getView(viewId);
        tv.setTypeface(typeface);
        return this;
    }

    /**
     * Shows the last occurrence of part in the view's text at the relative size and in grey
     * (e.g. the unit after a number).
     */
    public ViewHolder setSpanColor(int viewId, String part, float relativeSize) {
        TextView tv = getView(viewId);
        CharSequence text = tv.getText();
        String s = text == null ? "" : text.toString();
        // lastIndexOf picks the final occurrence. For example, text "100 kg" with part "kg" gives
        // start 4 and end 6.
        int start = part == null ? -1 : s.lastIndexOf(part);
        // A missing part or an empty one (which would give a zero-width span) leaves the text as
        // it is; the null check comes first, so part.length() is never called on null.
        if (start < 0 || part.length() == 0) {
            return this;
        }
        int end = start + part.length();
        // Building from the current CharSequence keeps any spans the text already had.
        SpannableString ss = new SpannableString(text);
        ss.setSpan(new RelativeSizeSpan(relativeSize), start, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        ss.setSpan(new ForegroundColorSpan(SPAN_COLOR), start, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        tv.setText(ss);
        return this;
    }
}
