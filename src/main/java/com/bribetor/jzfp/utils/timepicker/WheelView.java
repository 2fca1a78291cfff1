/*
 * Draws a scrollable column of the adapter's rows and keeps two pieces of scroll state:
 * currentItem, the row in the middle band, and scrollingOffset, the pixel shift of all rows from
 * their resting place. Touches go through the gesture detector into doScroll, which turns offset
 * into whole-row steps of currentItem. A fling drives the Scroller through the animation runnable,
 * and when any movement ends, justify animates the leftover offset to a row boundary. Only
 * changeItem changes the selected row, so every change reaches the listeners.
 */
package com.bribetor.jzfp.utils.timepicker;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Scroller;

import java.util.ArrayList;
import java.util.List;

/**
 * Vertical picker wheel: shows five rows of its {@link NumericWheelAdapter} with the selected row
 * in the middle band. Dragging and flinging turn it; when it stops it settles on the nearest row.
 * Each change of the selected row is reported to the listeners added with
 * {@link #addChangingListener}. A cyclic wheel runs from the last row back to the first.
 */
public class WheelView extends View {

    /** Text size of all wheels, in pixels. */
    public static int TEXT_SIZE = 36;

    /**
     * Rows that fit in the measured height.
     */
    private static final int VISIBLE_ITEMS = 5;

    private NumericWheelAdapter adapter;
    private int currentItem;
    private boolean cyclic;
    /**
     * Pixel shift of the rows from rest, with down positive. doScroll keeps it within one row of
     * currentItem's place, and within half a row at a non-cyclic end.
     */
    private int scrollingOffset;
    private final List<OnWheelChangedListener> changingListeners = new ArrayList<OnWheelChangedListener>();

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final GestureDetector gestureDetector;
    private final Scroller scroller;
    /**
     * Last Scroller y handed to doScroll; the runnable passes on only the difference. Both the
     * fling and startScroll begin at y 0, so this must be zeroed before each of them.
     */
    private int lastScrollY;
    /**
     * True while the settle started by justify runs, so that its end does not start another
     * justify.
     */
    private boolean justifying;

    /**
     * Runs once per frame while the Scroller moves, passing that frame's pixel movement to
     * doScroll.
     */
    private final Runnable animation = new Runnable() {
        @Override
        public void run() {
            if (adapter == null) {
                return;
            }
            if (scroller.computeScrollOffset()) {
                int y = scroller.getCurrY();
                doScroll(y - lastScrollY);
                lastScrollY = y;
            }
            if (!scroller.isFinished()) {
                postOnAnimation(this);
            } else if (justifying) {
                // A settle has ended: any rounding leftover is dropped so the row rests exactly in
                // the band.
                justifying = false;
                scrollingOffset = 0;
                invalidate();
            } else {
                // A fling has ended: settle on the nearest row, which starts a new pass with
                // justifying set.
                justify();
            }
        }
    };

    public WheelView(Context context) {
        this(context, null);
    }

    public WheelView(Context context, AttributeSet attrs) {
        super(context, attrs);
        scroller = new Scroller(context);
        paint.setTextAlign(Paint.Align.CENTER);
        gestureDetector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onDown(MotionEvent e) {
                // A touch stops any fling or settle in progress, so the finger takes over at the
                // current offset.
                scroller.forceFinished(true);
                removeCallbacks(animation);
                justifying = false;
                if (getParent() != null) {
                    // Keeps a scrolling parent from taking the vertical drag away from the wheel.
                    getParent().requestDisallowInterceptTouchEvent(true);
                }
                return true;
            }

            @Override
            public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
                // distanceY is the last position minus the new one, so it is negated to make a
                // downward drag positive.
                doScroll((int) -distanceY);
                return true;
            }

            @Override
            public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
                lastScrollY = 0;
                // Flings from y 0 with bounds far beyond any real movement; only the y differences
                // are used.
                scroller.fling(0, 0, 0, (int) velocityY, 0, 0, -Integer.MAX_VALUE / 2, Integer.MAX_VALUE / 2);
                postOnAnimation(animation);
                return true;
            }
        });
        // Long press is off so a finger held still does not fire onLongPress partway through a
        // drag.
        gestureDetector.setIsLongpressEnabled(false);
    }

    /** Sets the rows; a selected row past the new last row moves to the last row. */
    public void setAdapter(NumericWheelAdapter adapter) {
        this.adapter = adapter;
        // A null adapter or one with no rows leaves currentItem as it is. Otherwise a selection
        // past the end moves to the last row, and the listeners hear of it.
        int n = adapter == null ? 0 : adapter.getItemsCount();
        if (n > 0 && currentItem >= n) {
            changeItem(n - 1);
        }
        // Row widths may differ, so the wheel is measured again.
        requestLayout();
        invalidate();
    }

    public void setCyclic(boolean cyclic) {
        this.cyclic = cyclic;
        invalidate();
    }

    public int getCurrentItem() {
        return currentItem;
    }

    /**
     * Selects a row: wrapped round on a cyclic wheel, held to the first or last row otherwise.
     * Listeners are told when the row changes.
     */
    public void setCurrentItem(int index) {
        int n = adapter == null ? 0 : adapter.getItemsCount();
        if (n == 0) {
            // Without rows the index is only stored, with a negative index becoming 0. It is not
            // clamped and no listener is told; setAdapter clamps it later.
            currentItem = Math.max(index, 0);
            return;
        }
        if (cyclic) {
            // Adding n after the remainder also maps negative indexes: with n = 12, index -1 gives
            // ((-1 % 12) + 12) % 12 = 11.
            index = ((index % n) + n) % n;
        } else {
            index = Math.max(0, Math.min(index, n - 1));
        }
        changeItem(index);
    }

    public void addChangingListener(OnWheelChangedListener listener) {
        changingListeners.add(listener);
    }

    private void changeItem(int index) {
        // Selecting the row that is already selected notifies no one.
        if (index == currentItem) {
            return;
        }
        int old = currentItem;
        currentItem = index;
        invalidate();
        // Iterates over a copy, so a listener may add listeners while being told.
        for (OnWheelChangedListener l : new ArrayList<OnWheelChangedListener>(changingListeners)) {
            l.onChanged(this, old, index);
        }
    }

    private int itemHeight() {
        // A row is twice the text size tall, for example 72 px at the default 36.
        return TEXT_SIZE * 2;
    }

    /** Moves the rows by delta pixels (down is positive), stepping the selected row as they pass. */
    private void doScroll(int delta) {
        int n = adapter == null ? 0 : adapter.getItemsCount();
        if (n == 0) {
            return;
        }
        int h = itemHeight();
        scrollingOffset += delta;
        // Counts the whole rows passed. Division truncates toward zero, so with h = 72 an offset
        // of 80 gives 1 and an offset of -80 gives -1.
        int count = scrollingOffset / h;
        // Rows moving down bring earlier rows to the middle, so a positive count lowers the index.
        // A drag of 80 px down from row 5 selects row 4 and leaves 80 - 72 = 8 px of offset.
        int pos = currentItem - count;
        if (cyclic) {
            pos = ((pos % n) + n) % n;
        } else if (pos < 0) {
            // Past the first row, only currentItem whole rows can be stepped. For example, 300 px
            // down from row 3 gives count 3, row 0 and 300 - 216 = 84 px, which is then cut to 36.
            count = currentItem;
            pos = 0;
        } else if (pos >= n) {
            // Likewise, past the last row only n - 1 - currentItem rows are stepped; count is
            // negative here.
            count = currentItem - n + 1;
            pos = n - 1;
        }
        int offset = scrollingOffset;
        changeItem(pos);
        scrollingOffset = offset - count * h;
        if (!cyclic) {
            // Past either end the rows give only half a row and spring back.
            if (currentItem == 0 && scrollingOffset > h / 2) {
                scrollingOffset = h / 2;
            } else if (currentItem == n - 1 && scrollingOffset < -h / 2) {
                scrollingOffset = -h / 2;
            }
        }
        invalidate();
    }

    /** Settles the wheel on the row nearest the middle band. */
    private void justify() {
        int h = itemHeight();
        int offset = scrollingOffset;
        int n = adapter == null ? 0 : adapter.getItemsCount();
        int distance;
        // At a non-cyclic end there is no row beyond, so an offset pointing past the end always
        // springs back.
        boolean atEnd = !cyclic && ((offset > 0 && currentItem == 0) || (offset < 0 && currentItem == n - 1));
        // Within half a row the wheel returns to the current row; beyond that it goes on to the
        // neighbour. With h = 72 and offset 50 the distance is 22, and doScroll steps the row when
        // the offset reaches 72.
        if (atEnd || Math.abs(offset) <= h / 2) {
            distance = -offset;
        } else {
            distance = offset > 0 ? h - offset : -h - offset;
        }
        if (distance == 0) {
            return;
        }
        // The settle runs for 200 ms from y 0, and justifying makes the runnable zero the offset
        // when it ends.
        lastScrollY = 0;
        justifying = true;
        scroller.startScroll(0, 0, 0, distance, 200);
        postOnAnimation(animation);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (adapter == null) {
            return true;
        }
        boolean handled = gestureDetector.onTouchEvent(event);
        int action = event.getActionMasked();
        // The detector handles ACTION_UP only when that lift starts a fling, whose end calls
        // justify in the runnable. Every other lift, and every cancel, settles here.
        if ((action == MotionEvent.ACTION_UP && !handled) || action == MotionEvent.ACTION_CANCEL) {
            justify();
        }
        return true;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        paint.setTextSize(TEXT_SIZE);
        // The width is at least that of four digits, is widened by the first 400 rows, and gets
        // one text size of margin on each side.
        float textWidth = paint.measureText("0000");
        int n = adapter == null ? 0 : adapter.getItemsCount();
        for (int i = 0; i < n && i < 400; i++) {
            textWidth = Math.max(textWidth, paint.measureText(adapter.getItem(i)));
        }
        int w = (int) textWidth + TEXT_SIZE * 2 + getPaddingLeft() + getPaddingRight();
        int h = itemHeight() * VISIBLE_ITEMS + getPaddingTop() + getPaddingBottom();
        setMeasuredDimension(resolveSize(w, widthMeasureSpec), resolveSize(h, heightMeasureSpec));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        int h = itemHeight();
        float center = getHeight() / 2f;
        float x = getWidth() / 2f;
        paint.setTextSize(TEXT_SIZE);
        paint.setColor(0xFFCCCCCC);
        paint.setStrokeWidth(Math.max(1, TEXT_SIZE / 16));
        canvas.drawLine(0, center - h / 2f, getWidth(), center - h / 2f, paint);
        canvas.drawLine(0, center + h / 2f, getWidth(), center + h / 2f, paint);
        int n = adapter == null ? 0 : adapter.getItemsCount();
        if (n == 0) {
            return;
        }
        Paint.FontMetrics fm = paint.getFontMetrics();
        // Baseline shift that centres the glyphs vertically on y.
        float textCenter = -(fm.ascent + fm.descent) / 2;
        // Three rows are drawn on each side of the middle, one more than fit, so a row half
        // scrolled in at the edge is still drawn.
        int half = VISIBLE_ITEMS / 2 + 1;
        for (int i = -half; i <= half; i++) {
            int index = currentItem + i;
            if (cyclic) {
                index = ((index % n) + n) % n;
            } else if (index < 0 || index >= n) {
                continue;
            }
            float y = center + i * h + scrollingOffset;
            // Only the row inside the middle band is drawn dark.
            paint.setColor(Math.abs(y - center) < h / 2f ? 0xFF333333 : 0xFF999999);
            canvas.drawText(adapter.getItem(index), x, y + textCenter, paint);
        }
    }
}
