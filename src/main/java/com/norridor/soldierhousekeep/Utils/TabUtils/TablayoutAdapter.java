/*
 * Feeds a FragmentPagerAdapter from a caller-supplied list of FragmentInfo entries: the page count
 * is the list size, and each position returns that entry's fragment and title.
 */
package com.norridor.soldierhousekeep.Utils.TabUtils;

import android.view.ViewGroup;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;

import java.util.ArrayList;
import java.util.List;

public class TablayoutAdapter extends FragmentPagerAdapter {

    private List<FragmentInfo> mShowItems = new ArrayList();

    public TablayoutAdapter(FragmentManager fm, List<FragmentInfo> mShowItems) {
        super(fm);
        // The list passed in replaces the empty initial one and is held by reference, so a null
        // list fails on the first getCount call.
        this.mShowItems = mShowItems;
    }

    @Override
    public Fragment getItem(int position) {
        return mShowItems.get(position).fragment;
    }

    @Override
    public int getCount() {
        return mShowItems.size();
    }

    @Override
    public CharSequence getPageTitle(int position) {
        return mShowItems.get(position).title;
    }

    // Pages are kept alive: nothing is destroyed here
    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
    }

}
