/*
 * Turns a downward drag that starts while the first row is visible into a header reveal. The
 * header's top padding is normally minus its own height, which hides it, and it grows with half
 * the finger travel. Only setState changes the state field, and it also sets the header's text,
 * spinner and padding. A release past the header height calls the listener. The list then stays in
 * REFRESHING and ignores further pulls until onRefreshComplete() is called.
 */
package com.bribetor.jzfp.view;

import android.content.Context;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AbsListView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * ListView with a pull-down refresh header. The header is the list's first row, so data rows
 * start at position 1. Pulling down from the top past the header's height and letting go calls
 * {@link OnRefreshListener#onRefresh()}; the header stays open showing "refreshing" until the
 * caller reports the reload done with {@link #onRefreshComplete()}.
 */
public class PullToRefreshListView extends ListView {

    public interface OnRefreshListener {
        void onRefresh();
    }

    /**
     * Header states; the state field is assigned only in setState.
     */
    private static final int DONE = 0;
    private static final int PULL_TO_REFRESH = 1;
    private static final int RELEASE_TO_REFRESH = 2;
    private static final int REFRESHING = 3;
    /** Finger travel is divided by this so the header follows at a damped pace. */
    private static final int RATIO = 2;

    private LinearLayout header;
    private TextView tipsText;
    private TextView updatedText;
    private ProgressBar progress;
    /**
     * Height of the header content in pixels (56dp, rounded), and also the damped pull distance
     * needed to arm a refresh.
     */
    private int headerHeight;
    private int state = DONE;
    /**
     * True while the current gesture started at, or has scrolled back to, the top of the list;
     * only then do moves pull the header.
     */
    private boolean recording;
    /**
     * Finger y that the pull distance is measured from.
     */
    private int startY;
    private OnRefreshListener refreshListener;

    public PullToRefreshListView(Context context) {
        super(context);
        init(context);
    }

    public PullToRefreshListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public PullToRefreshListView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init(context);
    }

    private void init(Context context) {
        // Adding 0.5 before the int cast rounds to the nearest pixel.
        headerHeight = (int) (56 * getResources().getDisplayMetrics().density + 0.5f);
        LinearLayout content = new LinearLayout(context);
        content.setOrientation(LinearLayout.HORIZONTAL);
        content.setGravity(Gravity.CENTER);
        progress = new ProgressBar(context, null, android.R.attr.progressBarStyleSmall);
        progress.setVisibility(View.GONE);
        content.addView(progress);
        LinearLayout texts = new LinearLayout(context);
        texts.setOrientation(LinearLayout.VERTICAL);
        texts.setGravity(Gravity.CENTER);
        texts.setPadding(headerHeight / 4, 0, 0, 0);
        tipsText = new TextView(context);
        tipsText.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
        tipsText.setTextColor(0xFF666666);
        texts.addView(tipsText);
        updatedText = new TextView(context);
        updatedText.setTextSize(TypedValue.COMPLEX_UNIT_SP, 11);
        updatedText.setTextColor(0xFF999999);
        updatedText.setVisibility(View.GONE);
        texts.addView(updatedText);
        content.addView(texts);

        header = new LinearLayout(context);
        header.setGravity(Gravity.CENTER);
        // The content has a fixed height, so the header row is headerHeight tall plus its top
        // padding; negative padding slides it out of view.
        header.addView(content, new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT, headerHeight));
        header.setLayoutParams(new AbsListView.LayoutParams(
                AbsListView.LayoutParams.MATCH_PARENT, AbsListView.LayoutParams.WRAP_CONTENT));
        // Added in the constructor and not selectable, so the header is row 0 and data rows start
        // at 1.
        addHeaderView(header, null, false);
        // Starts hidden, because DONE sets the top padding to minus the header height.
        setState(DONE);
    }

    /** Sets the callback run when the user pulls the list down and lets go. */
    public void setonRefreshListener(OnRefreshListener listener) {
        refreshListener = listener;
    }

    /** Closes the header after a reload and notes the time of this update in it. */
    public void onRefreshComplete() {
        // Locale.CHINA keeps the timestamp format the same whatever the device locale is.
        updatedText.setText("最近更新: "
                + new SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.CHINA).format(new Date()));
        updatedText.setVisibility(View.VISIBLE);
        setState(DONE);
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        switch (ev.getActionMasked()) {
        case MotionEvent.ACTION_DOWN:
            // A pull can only begin when the list is scrolled to the top.
            recording = getFirstVisiblePosition() == 0;
            startY = (int) ev.getY();
            break;
        case MotionEvent.ACTION_MOVE:
            int y = (int) ev.getY();
            // When a drag scrolls the list back to the top, recording starts there, so the pull is
            // measured from that point rather than from the touch-down.
            if (!recording && getFirstVisiblePosition() == 0) {
                recording = true;
                startY = y;
            }
            if (recording && state != REFRESHING) {
                // Halving damps the pull; e.g. a 56dp header at density 2 is 112px, so the finger
                // must travel 224px down before a release arms a refresh.
                int pulled = (y - startY) / RATIO;
                if (pulled > 0) {
                    setState(pulled >= headerHeight ? RELEASE_TO_REFRESH : PULL_TO_REFRESH);
                    // Padding moves from -headerHeight at no pull to 0 at a full pull, and above 0
                    // past it, dragging the header down.
                    header.setPadding(0, pulled - headerHeight, 0, 0);
                    // Keeps the header row at the top while the list would otherwise scroll.
                    setSelection(0);
                    // Consuming the move stops the list from scrolling along with the pull.
                    return true;
                } else if (state != DONE) {
                    // Dragging back above the start point hides the header again.
                    setState(DONE);
                }
            }
            break;
        case MotionEvent.ACTION_UP:
        case MotionEvent.ACTION_CANCEL:
            // A cancel is handled the same as a lift, including starting a refresh when it was
            // armed.
            recording = false;
            if (state == RELEASE_TO_REFRESH || state == PULL_TO_REFRESH) {
                if (state == RELEASE_TO_REFRESH) {
                    setState(REFRESHING);
                    if (refreshListener != null) {
                        refreshListener.onRefresh();
                    } else {
                        // With no listener nothing else would close the header, so it is closed at
                        // once.
                        onRefreshComplete();
                    }
                } else {
                    setState(DONE);
                }
                // The gesture was a pull, not a tap: the list only sees it cancelled.
                MotionEvent cancel = MotionEvent.obtain(ev);
                // obtain copies the event, so the list gets a cancel at the same position while ev
                // itself is left unchanged; recycle returns the copy.
                cancel.setAction(MotionEvent.ACTION_CANCEL);
                super.onTouchEvent(cancel);
                cancel.recycle();
                return true;
            }
            break;
        default:
            break;
        }
        return super.onTouchEvent(ev);
    }

    /**
     * Updates the header for the new state. Only REFRESHING and DONE set the padding, so during a
     * pull onTouchEvent sets it right after this call.
     */
    private void setState(int newState) {
        state = newState;
        switch (newState) {
        case PULL_TO_REFRESH:
            progress.setVisibility(View.GONE);
            tipsText.setText("下拉刷新");
            break;
        case RELEASE_TO_REFRESH:
            progress.setVisibility(View.GONE);
            tipsText.setText("松开刷新");
            break;
        case REFRESHING:
            progress.setVisibility(View.VISIBLE);
            tipsText.setText("正在刷新...");
            // Zero padding leaves the header fully shown while the reload runs.
            header.setPadding(0, 0, 0, 0);
            break;
        default:
            progress.setVisibility(View.GONE);
            tipsText.setText("下拉刷新");
            header.setPadding(0, -headerHeight, 0, 0);
            break;
        }
    }
}
