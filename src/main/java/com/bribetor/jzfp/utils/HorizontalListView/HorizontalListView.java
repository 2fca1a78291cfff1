package com.bribetor.jzfp.utils.HorizontalListView;

import android.content.Context;
import android.database.DataSetObserver;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListAdapter;
import android.widget.Scroller;

import java.util.ArrayList;
import java.util.List;

/**
 * List laid out in one row that the user scrolls sideways by dragging or flinging. Each row of
 * the adapter becomes one child as wide as it wants to be and as tall as this view. A tap on a
 * child calls the item click listener; {@link #setSelection(int)} marks a row and scrolls it
 * into view. Meant for short lists (area paths, months): all rows are kept as children.
 */
public class HorizontalListView extends AdapterView<ListAdapter> {

    private ListAdapter adapter;
    private final List<View> views = new ArrayList<View>();
    private int scrollX;
    private int maxX;
    private int selection = INVALID_POSITION;
    private boolean dataChanged;
    private final Scroller scroller;
    private final GestureDetector gestureDetector;
    private final Rect hitRect = new Rect();

    private final DataSetObserver observer = new DataSetObserver() {
        @Override
        public void onChanged() {
            dataChanged = true;
            requestLayout();
            invalidate();
        }

        @Override
        public void onInvalidated() {
            onChanged();
        }
    };

    private final Runnable flingRunnable = new Runnable() {
        @Override
        public void run() {
            if (scroller.computeScrollOffset()) {
                scrollTo(scroller.getCurrX());
                if (!scroller.isFinished()) {
                    postOnAnimation(this);
                }
            }
        }
    };

    public HorizontalListView(Context context) {
        this(context, null);
    }

    public HorizontalListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        scroller = new Scroller(context);
        gestureDetector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onDown(MotionEvent e) {
                scroller.forceFinished(true);
                return true;
            }

            @Override
            public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
                if (getParent() != null) {
                    getParent().requestDisallowInterceptTouchEvent(true);
                }
                scrollTo(scrollX + (int) distanceX);
                return true;
            }

            @Override
            public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
                scroller.fling(scrollX, 0, (int) -velocityX, 0, 0, maxX, 0, 0);
                postOnAnimation(flingRunnable);
                return true;
            }

            @Override
            public boolean onSingleTapUp(MotionEvent e) {
                for (int i = 0; i < getChildCount(); i++) {
                    View child = getChildAt(i);
                    child.getHitRect(hitRect);
                    if (hitRect.contains((int) e.getX(), (int) e.getY())) {
                        performItemClick(child, i, adapter.getItemId(i));
                        return true;
                    }
                }
                return false;
            }
        });
    }

    @Override
    public ListAdapter getAdapter() {
        return adapter;
    }

    @Override
    public void setAdapter(ListAdapter adapter) {
        if (this.adapter != null) {
            this.adapter.unregisterDataSetObserver(observer);
        }
        this.adapter = adapter;
        if (adapter != null) {
            adapter.registerDataSetObserver(observer);
        }
        removeAllViewsInLayout();
        views.clear();
        scrollX = 0;
        dataChanged = true;
        requestLayout();
    }

    @Override
    public View getSelectedView() {
        return selection >= 0 && selection < getChildCount() ? getChildAt(selection) : null;
    }

    /** Marks a row as selected and scrolls the row into view (now, or after the next layout). */
    @Override
    public void setSelection(int position) {
        selection = position;
        for (int i = 0; i < getChildCount(); i++) {
            getChildAt(i).setSelected(i == position);
        }
        if (!dataChanged && !isLayoutRequested()) {
            scrollToSelection();
        } else {
            requestLayout();
        }
    }

    private void scrollToSelection() {
        if (selection < 0 || selection >= getChildCount()) {
            return;
        }
        View child = getChildAt(selection);
        int left = child.getLeft() + scrollX;
        int right = left + child.getWidth();
        int width = getWidth() - getPaddingLeft() - getPaddingRight();
        if (right - scrollX > getPaddingLeft() + width) {
            scrollTo(right - getPaddingLeft() - width);
        } else if (left - scrollX < getPaddingLeft()) {
            scrollTo(left - getPaddingLeft());
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int heightMode = MeasureSpec.getMode(heightMeasureSpec);
        int height = MeasureSpec.getSize(heightMeasureSpec);
        if (heightMode != MeasureSpec.EXACTLY && adapter != null && adapter.getCount() > 0) {
            // Without a fixed height the row is as tall as its first item.
            View first = adapter.getView(0, views.isEmpty() ? null : views.get(0), this);
            measureItem(first, MeasureSpec.UNSPECIFIED, MeasureSpec.UNSPECIFIED);
            int wanted = first.getMeasuredHeight() + getPaddingTop() + getPaddingBottom();
            height = heightMode == MeasureSpec.AT_MOST ? Math.min(wanted, height) : wanted;
        }
        setMeasuredDimension(MeasureSpec.getSize(widthMeasureSpec), height);
    }

    private void measureItem(View child, int widthSpec, int heightSpec) {
        ViewGroup.LayoutParams lp = child.getLayoutParams();
        if (lp == null) {
            lp = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.MATCH_PARENT);
            child.setLayoutParams(lp);
        }
        int w = lp.width > 0 ? MeasureSpec.makeMeasureSpec(lp.width, MeasureSpec.EXACTLY) : widthSpec;
        child.measure(w, heightSpec);
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        if (adapter == null) {
            return;
        }
        int height = getHeight() - getPaddingTop() - getPaddingBottom();
        if (dataChanged || getChildCount() != adapter.getCount()) {
            removeAllViewsInLayout();
            List<View> old = new ArrayList<View>(views);
            views.clear();
            for (int i = 0; i < adapter.getCount(); i++) {
                View child = adapter.getView(i, i < old.size() ? old.get(i) : null, this);
                measureItem(child, MeasureSpec.UNSPECIFIED, MeasureSpec.makeMeasureSpec(height, MeasureSpec.EXACTLY));
                addViewInLayout(child, -1, child.getLayoutParams(), true);
                child.setSelected(i == selection);
                views.add(child);
            }
            dataChanged = false;
        }
        int total = 0;
        for (View child : views) {
            total += child.getMeasuredWidth();
        }
        maxX = Math.max(0, total - (getWidth() - getPaddingLeft() - getPaddingRight()));
        scrollX = Math.max(0, Math.min(scrollX, maxX));
        positionChildren();
        scrollToSelection();
    }

    private void scrollTo(int x) {
        int clamped = Math.max(0, Math.min(x, maxX));
        if (clamped != scrollX) {
            scrollX = clamped;
            positionChildren();
            invalidate();
        }
    }

    private void positionChildren() {
        int left = getPaddingLeft() - scrollX;
        int top = getPaddingTop();
        for (View child : views) {
            child.layout(left, top, left + child.getMeasuredWidth(), top + child.getMeasuredHeight());
            left += child.getMeasuredWidth();
        }
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        boolean handled = super.dispatchTouchEvent(ev);
        handled |= gestureDetector.onTouchEvent(ev);
        return handled;
    }
}
