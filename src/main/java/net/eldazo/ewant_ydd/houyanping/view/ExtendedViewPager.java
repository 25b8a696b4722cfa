/*
 * ViewPager that asks a zoomed TouchImageView whether it can still pan before turning the page.
 */
package net.eldazo.ewant_ydd.houyanping.view;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.View;

/**
 * 放大的TouchImageView先平移,到边后才翻页
 */
public class ExtendedViewPager extends ViewPager {

	public ExtendedViewPager(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	protected boolean canScroll(View v, boolean checkV, int dx, int x, int y) {
		if (v instanceof TouchImageView) {
			// A rightward drag (positive dx) checks whether part of the image is still hidden on
			// its left, and a leftward drag checks the right side.
			return v.canScrollHorizontally(-dx);
		}
		return super.canScroll(v, checkV, dx, x, y);
	}
}
