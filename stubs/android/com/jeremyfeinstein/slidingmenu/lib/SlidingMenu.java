// Stand-in for jfeinstein10's SlidingMenu library, which is not served: the menu layout lies
// behind the activity's content, which slides right to show it. No drag gesture.
package com.jeremyfeinstein.slidingmenu.lib;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

public class SlidingMenu extends FrameLayout {
	public static final int LEFT = 0;
	public static final int TOUCHMODE_FULLSCREEN = 1;
	public static final int SLIDING_CONTENT = 1;

	private FrameLayout behind, above;
	/**
	 * Shadow, mode and touch mode are stored and never used. The library draws a shadow and lets
	 * the user drag the menu open.
	 */
	private int behindOffset, shadowWidth, shadowDrawable, mode, touchModeAbove;
	private float fadeDegree;

	public SlidingMenu(Activity activity) {
		super(activity);
		behind = new FrameLayout(activity);
		behind.setVisibility(INVISIBLE);
		above = new FrameLayout(activity);
		addView(behind);
		addView(above);
	}

	public void setShadowWidthRes(int res) {
		shadowWidth = getResources().getDimensionPixelSize(res);
	}

	public void setShadowDrawable(int res) {
		shadowDrawable = res;
	}

	public void setMode(int mode) {
		this.mode = mode;
	}

	public void setTouchModeAbove(int mode) {
		touchModeAbove = mode;
	}

	public void setBehindOffsetRes(int res) {
		behindOffset = getResources().getDimensionPixelSize(res);
		behind.setPadding(0, 0, behindOffset, 0);
	}

	public void setFadeDegree(float degree) {
		fadeDegree = degree;
	}

	public void attachToActivity(Activity activity, int slideStyle) {
		ViewGroup content = (ViewGroup) activity.findViewById(android.R.id.content);
		while (content.getChildCount() > 0) {
			View v = content.getChildAt(0);
			content.removeViewAt(0);
			above.addView(v);
		}
		content.addView(this, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
	}

	public void setMenu(int layout) {
		behind.removeAllViews();
		LayoutInflater.from(getContext()).inflate(layout, behind, true);
	}

	public boolean isMenuShowing() {
		return behind.getVisibility() == VISIBLE;
	}

	/**
	 * The content jumps across at once. The library scrolls it smoothly.
	 */
	public void showMenu() {
		int w = getWidth() > 0 ? getWidth() : getResources().getDisplayMetrics().widthPixels;
		behind.setVisibility(VISIBLE);
		above.setTranslationX(w - behindOffset);
	}

	public void showContent() {
		above.setTranslationX(0);
		behind.setVisibility(INVISIBLE);
	}
}
