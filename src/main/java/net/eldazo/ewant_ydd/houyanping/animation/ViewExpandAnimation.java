/*
 * Toggles a view by animating its bottom margin: a hidden view slides from its current margin to 0
 * and ends visible, while a shown view slides to minus its height and is then set GONE.
 */
package net.eldazo.ewant_ydd.houyanping.animation;

import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.Transformation;

/**
 * 显示的View收起,收起的View展开:底边距在0和负的高度之间变化,结束时设置可见性
 */
public class ViewExpandAnimation extends Animation {
	private View view;
	private ViewGroup.MarginLayoutParams lp;
	private int start, end;
	private boolean show, ended;

	public ViewExpandAnimation(View view, int duration) {
		setDuration(duration);
		this.view = view;
		lp = (ViewGroup.MarginLayoutParams) view.getLayoutParams();
		show = view.getVisibility() != View.VISIBLE;
		start = lp.bottomMargin;
		end = show ? 0 : -view.getHeight();
		// Made visible at once so the motion can be seen while it runs, including when the view is
		// being hidden.
		view.setVisibility(View.VISIBLE);
	}

	@Override
	protected void applyTransformation(float interpolatedTime, Transformation t) {
		if (interpolatedTime < 1) {
			lp.bottomMargin = start + (int) ((end - start) * interpolatedTime);
			view.requestLayout();
		} else if (!ended) {
			ended = true;
			lp.bottomMargin = end;
			view.setVisibility(show ? View.VISIBLE : View.GONE);
			view.requestLayout();
		}
	}
}
