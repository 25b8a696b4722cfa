/*
 * ScrollView that does not take a drag whose horizontal distance from the down point exceeds its
 * vertical distance, and leaves that drag to the child below.
 */
package net.eldazo.ewant_ydd.houyanping.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.ScrollView;

/**
 * 横向滑动留给内部的图片ViewPager
 */
public class MyScrollView extends ScrollView {
	private float downX, downY;

	public MyScrollView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		if (ev.getAction() == MotionEvent.ACTION_DOWN) {
			downX = ev.getX();
			downY = ev.getY();
		} else if (ev.getAction() == MotionEvent.ACTION_MOVE
				&& Math.abs(ev.getX() - downX) > Math.abs(ev.getY() - downY)) {
			// For example, moving 30 px sideways and 10 px down keeps the event with the child.
			return false;
		}
		return super.onInterceptTouchEvent(ev);
	}
}
