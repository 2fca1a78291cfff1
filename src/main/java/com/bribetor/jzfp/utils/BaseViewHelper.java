/*
 * Looks up child views of one root by id and caches them in a SparseArray, so repeated setters on
 * the same id search the tree only once. The setters return the helper so calls can be chained.
 * setSpanColor restyles a TextView's existing text around a key.
 */
package com.bribetor.jzfp.utils;

import android.graphics.Color;
import android.graphics.Typeface;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.text.style.RelativeSizeSpan;
import android.text.style.StyleSpan;
import android.util.SparseArray;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

/**
 * view操作辅助类
 */
public class BaseViewHelper {
    // 父级view
    private ViewGroup rootView;
    // 稀疏数组，较HashMap更为高效
    private SparseArray<View> mViews;
    // 自身对象
    private BaseViewHelper instance;

    private BaseViewHelper() {
    }

    /**
     * A non-null rootView is required: only then are the root and the cache set, and getView
     * relies on both.
     */
    public BaseViewHelper(ViewGroup rootView) {
        if ((rootView != null) && (this.rootView != rootView)) {
            this.rootView = rootView;
            mViews = new SparseArray<View>();
            instance = new BaseViewHelper();
        }
    }

    /**
     * The cast is unchecked, so the caller's declared type decides T, and assigning to the wrong
     * view type throws ClassCastException at the call site. A lookup that finds nothing is cached
     * as null and searched again on the next call.
     */
    public <T extends View> T getView(int viewId) {
        View view = mViews.get(viewId);
        if (view == null) {
            view = rootView.findViewById(viewId);
            mViews.put(viewId, view);
        }
        return (T) view;
    }

    /**
     * 设置view点击监听
     *
     * @param id
     * @param listener
     */
    public void setOnClickListener(int id, View.OnClickListener listener) {
        // Ids not found under the root are skipped silently, unlike in setText and
        // setImageResource.
        if (getView(id) != null) {
            getView(id).setOnClickListener(listener);
        }
    }

    /**
     * 给TextView设置内容
     *
     * @param viewId
     * @param text
     * @return
     */
    public BaseViewHelper setText(int viewId, String text) {
        TextView view = getView(viewId);
        view.setText(text);
        return this;
    }

    /**
     * 给ImageView设置内容
     *
     * @param viewId
     * @return
     */
    public BaseViewHelper setImageResource(int viewId, int drawableId) {
        ImageView view = getView(viewId);
        view.setImageResource(drawableId);
        return this;
    }

    /**
     * 设置字体
     *
     * @param viewId
     * @param tf
     * @return
     */
    public BaseViewHelper setTypeface(int viewId, Typeface tf) {
        View view = getView(viewId);
        if (view instanceof TextView) {
            ((TextView) view).setTypeface(tf);
        }
        return this;

    }

    /**
     * 改变字体颜色、大小等
     *
     * @param viewId
     * @param key
     * @param relativeSize
     */
    public void setSpanColor(int viewId, String key, float relativeSize) {
        setSpanColor(viewId, key, relativeSize, null);
    }

    /**
     * Makes the text before the first match of key bold. It also enlarges, and optionally colours,
     * only the single character at the match. Example: text "12分" with key "分" gives end 2, so
     * "12" turns bold and "分" is scaled by relativeSize. If key is absent, the text is left as is.
     * color must be a string Color.parseColor accepts, such as "#FF0000".
     */
    public void setSpanColor(int viewId, String key, float relativeSize, String color) {
        TextView textTV = getView(viewId);
        String text = textTV.getText().toString();
        int end = text.indexOf(key);
        if (end < 0 || end > text.length())
            return;
        SpannableString ss = new SpannableString(text);
        ss.setSpan(new RelativeSizeSpan(relativeSize), end, end + 1, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        ss.setSpan(new StyleSpan(Typeface.BOLD), 0, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        if (!StringHelper.isBlank(color))
            ss.setSpan(new ForegroundColorSpan(Color.parseColor(color)), end, end + 1, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        textTV.setText(ss);
    }

    public void showView(int viewId) {
        getView(viewId).setVisibility(View.VISIBLE);
    }

    public void hideView(int viewId) {
        // GONE also removes the view from layout, unlike INVISIBLE.
        getView(viewId).setVisibility(View.GONE);
    }
}
