/*
 * One list row: the adapter's content view with the menu buttons laid over its right side. swipe
 * moves both together, the content left by the offset and the menu in from beyond the right edge.
 * SwipeMenuListView drives the row and receives button clicks through onMenuClick, and the list
 * adapter writes position each time the row is bound.
 */
package net.eldazo.ewant_ydd.swipemenulistview;

import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * 列表的一行:内容视图,右侧藏着菜单,左滑时两者一起左移.
 */
class SwipeMenuLayout extends FrameLayout {

    final SwipeMenu menu;
    int position;
    private View content;
    private LinearLayout menuView;
    private int menuWidth;
    private int offset;

    SwipeMenuLayout(final SwipeMenuListView list, SwipeMenu menu) {
        super(menu.getContext());
        this.menu = menu;
        menuView = new LinearLayout(getContext());
        for (int i = 0; i < menu.getMenuItems().size(); i++) {
            SwipeMenuItem item = menu.getMenuItem(i);
            TextView tv = new TextView(getContext());
            tv.setGravity(Gravity.CENTER);
            tv.setBackground(item.getBackground());
            tv.setText(item.getTitle());
            tv.setTextColor(item.getTitleColor());
            tv.setTextSize(TypedValue.COMPLEX_UNIT_SP, item.getTitleSize());
            final int index = i;
            tv.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    list.onMenuClick(SwipeMenuLayout.this, index);
                }
            });
            menuView.addView(tv, new LinearLayout.LayoutParams(item.getWidth(),
                    ViewGroup.LayoutParams.MATCH_PARENT));
            menuWidth += item.getWidth();
        }
        addView(menuView, new LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.MATCH_PARENT, Gravity.RIGHT));
        // Starts closed, with the menu translated by its full width past the right edge.
        swipe(0);
    }

    View getContent() {
        return content;
    }

    void setContent(View view) {
        if (view != content) {
            if (content != null) {
                removeView(content);
            }
            content = view;
            // Inserted at index 0 so it is drawn beneath the menu. A recycled row that gets back
            // the same view is left unchanged.
            addView(view, 0, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT));
        }
    }

    /** 左移dx像素(0到菜单宽度之间) */
    void swipe(int dx) {
        // With a 200 px menu, dx 250 gives offset 200 (menu fully shown at translation 0), and dx
        // -30 gives 0.
        offset = Math.max(0, Math.min(menuWidth, dx));
        if (content != null) {
            content.setTranslationX(-offset);
        }
        menuView.setTranslationX(menuWidth - offset);
    }

    int getOffset() {
        return offset;
    }

    int getMenuWidth() {
        return menuWidth;
    }
}
