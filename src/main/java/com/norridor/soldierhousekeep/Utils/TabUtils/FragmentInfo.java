/*
 * Holds one tab page for the pager adapter: the fragment to show, its title and a count; a
 * constructor that skips them leaves title null and count 0.
 */
package com.norridor.soldierhousekeep.Utils.TabUtils;

import androidx.fragment.app.Fragment;

public class FragmentInfo {

    public Fragment fragment;
    public String title;
    public int count;

    public FragmentInfo(Fragment fragment) {
        this.fragment = fragment;
    }

    public FragmentInfo(String title, Fragment fragment) {
        this.fragment = fragment;
        this.title = title;
    }

    public FragmentInfo(String title, Fragment fragment, int count) {
        this(title, fragment);
        this.count = count;
    }
}
