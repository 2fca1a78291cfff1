/*
 * A ScrollView that decides for itself when to take over a drag and then scrolls by the finger's
 * movement through scrollBy. A drag is intercepted only when it is mostly vertical, has moved more
 * than 15 px, and scrolling is enabled. setCanScroll turns both intercepting and scrolling off or
 * on.
 */
package com.bribetor.jzfp.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.VelocityTracker;
import android.widget.ScrollView;
import android.widget.Scroller;

public class IndexScrollView  extends ScrollView {

	private VelocityTracker mVelocityTracker;

	/**
	 * When false, no drag is intercepted and move events return false from onTouchEvent.
	 */
	private boolean canScroll = true;

	/** 上次滑动的坐标 **/
	private int lastX = 0;
	private int lastY = 0;
	
	private Scroller mScoller;

	public IndexScrollView(Context context) {
		super(context);
		mScoller = new Scroller(getContext());
	}

	public IndexScrollView(Context context, AttributeSet attrs) {
		super(context, attrs);
		mScoller = new Scroller(getContext());
	}

	public IndexScrollView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		
	}

  //监听触摸，禁止滚动
  	public void setCanScroll(boolean canScroll) {
  		this.canScroll = canScroll;
  	}

	 @Override
	 public boolean onInterceptTouchEvent(MotionEvent event) {
		// The superclass result is discarded; only this method's own decision is returned.
		super.onInterceptTouchEvent(event);
		
		boolean result = false;
		switch (event.getAction() & MotionEvent.ACTION_MASK) {
		case MotionEvent.ACTION_MOVE:
			int x = (int) event.getX();
			int y = (int) event.getY();
	           
			// Example: DOWN at (50,100), MOVE at (55,120) gives deltaY 20 and deltaX 5, so the
			// drag is intercepted.
			int deltaY = Math.abs(y - lastY);
			int deltaX = Math.abs(x - lastX);
			// 纵向滑动大于横向滑动时拦截
			if (deltaY > deltaX) {
				result = true;
			 }
			
			// The movement is measured from DOWN, so the drag must have moved more than 15 px
			// vertically and more vertically than horizontally to be intercepted.
			result = result && canScroll&&deltaY > 15;
			// The point where the drag is intercepted becomes the base for onTouchEvent's first
			// scroll step.
			if (result) {
				lastX = x;
				lastY = y;
			}
			
			break;
		case MotionEvent.ACTION_DOWN:
			lastX = (int) event.getX();
			lastY = (int) event.getY();
			break;
		}

		return result;
	 }

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		// Returning true for DOWN keeps the rest of the gesture coming to this view.
		boolean result = true;
		switch (event.getAction() & MotionEvent.ACTION_MASK) {
		case MotionEvent.ACTION_MOVE:
			
			int x = (int) event.getX();
			int y = (int) event.getY();
			
			// Both deltas are negated, so content follows the finger: moving from y 300 to 280
			// scrolls by +20.
			int deltaX = -(x - lastX);
			int deltaY = lastY - y;
			
			lastX = x;
			lastY = y;
			
			if (canScroll) {
				scrollBy(deltaX, deltaY);
			} else {
				result = false;
			}

			break;
		case MotionEvent.ACTION_DOWN:
			lastX = (int) event.getX();
			lastY = (int) event.getY();
			break;
		}
		return result;
		
	}

}
