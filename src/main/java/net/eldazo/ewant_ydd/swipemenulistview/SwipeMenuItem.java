/*
 * Settings for one swipe menu button, read by SwipeMenuLayout when it builds the row.
 */
package net.eldazo.ewant_ydd.swipemenulistview;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.Drawable;

/**
 * 侧滑菜单项:背景、宽度(px)、文字、文字颜色和大小(sp).
 */
public class SwipeMenuItem {

    private Drawable background;
    /**
     * Pixel width, used both as the button's layout width and in the sum that sets how far the row
     * can slide. Left at 0, the item takes no space.
     */
    private int width;
    private String title;
    private int titleColor = Color.BLACK;
    /**
     * Text size is applied in sp, and the defaults are black text at 15.
     */
    private int titleSize = 15;

    public SwipeMenuItem(Context context) {
    }

    public Drawable getBackground() {
        return background;
    }

    public void setBackground(Drawable background) {
        this.background = background;
    }

    public int getWidth() {
        return width;
    }

    public void setWidth(int width) {
        this.width = width;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public int getTitleColor() {
        return titleColor;
    }

    public void setTitleColor(int titleColor) {
        this.titleColor = titleColor;
    }

    public int getTitleSize() {
        return titleSize;
    }

    public void setTitleSize(int titleSize) {
        this.titleSize = titleSize;
    }
}
