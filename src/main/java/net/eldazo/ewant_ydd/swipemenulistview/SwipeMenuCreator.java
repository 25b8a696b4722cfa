package net.eldazo.ewant_ydd.swipemenulistview;

/**
 * 创建侧滑菜单用.
 */
public interface SwipeMenuCreator {

    /**
     * 实现时用menu.addMenuItem(item)添加菜单项,menu.getMenuItem(i)获取菜单项.
     * 
     * @param menu 参数
     * @return void
     */
    public void create(SwipeMenu menu);
}
