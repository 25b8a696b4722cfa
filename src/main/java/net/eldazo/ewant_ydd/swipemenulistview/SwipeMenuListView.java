/*
 * ListView whose rows can be dragged left to reveal a menu. setAdapter wraps the given adapter so
 * that each row is a SwipeMenuLayout around the adapter's own view, with its menu built once by
 * the creator. onTouchEvent decides for each gesture whether it is a horizontal swipe of one row;
 * if so, it moves that row and opens or closes it on release. At most one row is tracked as open,
 * and a touch while one is open only closes it. Menu button taps come back through onMenuClick,
 * which closes the menu and calls the listener with the row position.
 */
package net.eldazo.ewant_ydd.swipemenulistview;

import android.content.Context;
import android.database.DataSetObserver;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ListAdapter;
import android.widget.ListView;

/**
 * 左滑一行露出该行的菜单(由SwipeMenuCreator创建),点击菜单项回调OnMenuItemClickListener.
 */
public class SwipeMenuListView extends ListView {

    /**
     * NONE means no swipe is decided yet, SWIPE means the touched row follows the finger, and
     * IGNORE swallows the rest of the gesture after a menu was closed.
     */
    private static final int NONE = 0, SWIPE = 1, IGNORE = 2;

    private SwipeMenuCreator menuCreator;
    private OnMenuItemClickListener menuItemClickListener;
    private SwipeMenuLayout touchLayout, openLayout;
    private float downX, downY;
    private int state;
    private int touchSlop;

    public SwipeMenuListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
    }

    public void setMenuCreator(SwipeMenuCreator menuCreator) {
        this.menuCreator = menuCreator;
    }

    public void setOnMenuItemClickListener(OnMenuItemClickListener listener) {
        this.menuItemClickListener = listener;
    }

    @Override
    public void setAdapter(final ListAdapter adapter) {
        super.setAdapter(adapter == null ? null : new BaseAdapter() {

            @Override
            public int getCount() {
                return adapter.getCount();
            }

            @Override
            public Object getItem(int position) {
                return adapter.getItem(position);
            }

            @Override
            public long getItemId(int position) {
                return adapter.getItemId(position);
            }

            @Override
            public int getViewTypeCount() {
                // View types pass through, so a recycled layout always holds content of the same
                // type for the inner adapter to reuse.
                return adapter.getViewTypeCount();
            }

            @Override
            public int getItemViewType(int position) {
                return adapter.getItemViewType(position);
            }

            @Override
            public View getView(int position, View convertView, ViewGroup parent) {
                // Every view this adapter returns is a SwipeMenuLayout, so the recycled view can
                // be cast back.
                SwipeMenuLayout layout = (SwipeMenuLayout) convertView;
                if (layout == null) {
                    SwipeMenu menu = new SwipeMenu(getContext());
                    if (menuCreator != null) {
                        menuCreator.create(menu);
                    }
                    layout = new SwipeMenuLayout(SwipeMenuListView.this, menu);
                }
                // A recycled row that was open is reset below, so it stops being the open row.
                if (layout == openLayout) {
                    openLayout = null;
                }
                layout.setContent(adapter.getView(position, layout.getContent(), parent));
                layout.position = position;
                layout.swipe(0);
                return layout;
            }

            @Override
            public void registerDataSetObserver(DataSetObserver observer) {
                // Observers go to the inner adapter, so its notifyDataSetChanged refreshes this
                // list.
                adapter.registerDataSetObserver(observer);
            }

            @Override
            public void unregisterDataSetObserver(DataSetObserver observer) {
                adapter.unregisterDataSetObserver(observer);
            }
        });
    }

    void onMenuClick(SwipeMenuLayout layout, int index) {
        closeMenu();
        layout.swipe(0);
        if (menuItemClickListener != null) {
            menuItemClickListener.onMenuItemClick(layout.position, layout.menu, index);
        }
    }

    private void closeMenu() {
        if (openLayout != null) {
            openLayout.swipe(0);
            openLayout = null;
        }
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        if (ev.getActionMasked() == MotionEvent.ACTION_DOWN) {
            state = NONE;
            touchLayout = null;
        }
        return super.onInterceptTouchEvent(ev);
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        switch (ev.getActionMasked()) {
        case MotionEvent.ACTION_DOWN:
            downX = ev.getX();
            downY = ev.getY();
            state = NONE;
            if (openLayout != null) {
                // 有菜单打开时,这次点击只关闭菜单
                closeMenu();
                state = IGNORE;
                return true;
            }
            // pointToPosition gives -1 when the touch is off every row, and getChildAt returns
            // null for an out-of-range index, so touchLayout ends up null in that case.
            View v = getChildAt(pointToPosition((int) downX, (int) downY) - getFirstVisiblePosition());
            touchLayout = v instanceof SwipeMenuLayout ? (SwipeMenuLayout) v : null;
            break;
        case MotionEvent.ACTION_MOVE:
            if (state == IGNORE) {
                return true;
            }
            float dx = downX - ev.getX();
            // A swipe starts once the finger has moved sideways further than the touch slop and
            // further sideways than vertically; dx is positive when the finger moves left.
            if (state == NONE && touchLayout != null && Math.abs(dx) > touchSlop
                    && Math.abs(dx) > Math.abs(ev.getY() - downY)) {
                state = SWIPE;
                // Parents stop intercepting, and the ListView receives a cancel so that its press
                // and scroll handling for this gesture end.
                getParent().requestDisallowInterceptTouchEvent(true);
                MotionEvent cancel = MotionEvent.obtain(ev);
                cancel.setAction(MotionEvent.ACTION_CANCEL);
                super.onTouchEvent(cancel);
                cancel.recycle();
            }
            if (state == SWIPE) {
                touchLayout.swipe((int) dx);
                return true;
            }
            break;
        case MotionEvent.ACTION_UP:
        case MotionEvent.ACTION_CANCEL:
            if (state == IGNORE) {
                return true;
            }
            if (state == SWIPE) {
                // The row opens when released past half the menu width: with a 200 px menu,
                // releasing at 120 opens it fully and releasing at 90 closes it.
                if (touchLayout.getOffset() > touchLayout.getMenuWidth() / 2) {
                    touchLayout.swipe(touchLayout.getMenuWidth());
                    openLayout = touchLayout;
                } else {
                    touchLayout.swipe(0);
                }
                return true;
            }
            break;
        }
        return super.onTouchEvent(ev);
    }

    public interface OnMenuItemClickListener {
        boolean onMenuItemClick(int position, SwipeMenu menu, int index);
    }
}
