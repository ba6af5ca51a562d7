/*
 * Supplies the home screen's five tabs as three parallel arrays of titles, icon drawables and
 * fragment classes, all read by the same index. Every method ignores roleId and returns a new
 * array on each call.
 */
package com.norridor.soldierhousekeep.mainManager.controller;

import com.norridor.soldierhousekeep.R;
import com.norridor.soldierhousekeep.mainManager.fragment.CartFragment;
import com.norridor.soldierhousekeep.mainManager.fragment.FindFragment;
import com.norridor.soldierhousekeep.mainManager.fragment.FriendCircleFragment;
import com.norridor.soldierhousekeep.mainManager.fragment.MineFragment;
import com.norridor.soldierhousekeep.mainManager.fragment.ProductShopFragment;

/**
 * 描述：主tabBar
 */

public class MainTabBarController {

    /**
     * Position here fixes tab order, and the other two arrays must follow the same order.
     */
    public static String[] getTabText(String roleId) {
        return new String[]{"首页", "分类", "新闻", "购物车", "我的",};
    }

    public static int[] getTabImg(String roleId) {
        return new int[]{R.drawable.tabbar_home, R.drawable.tabbar_news, R.drawable.tabbar_order, R.drawable.tabbar_cart, R.drawable.tabbar_mine,};
    }

    public static Class[] getFragments(String roleId) {
        return new Class[]{ProductShopFragment.class, FriendCircleFragment.class, FindFragment.class, CartFragment.class, MineFragment.class,};
    }

}
