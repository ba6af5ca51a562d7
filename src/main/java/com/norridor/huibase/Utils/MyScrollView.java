/*
 * Passes every scroll position change of a ScrollView to one optional listener.
 */
package com.norridor.huibase.Utils;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ScrollView;

/** A ScrollView that reports its scroll position. */
public class MyScrollView extends ScrollView {

    private ScrollChangedListener listener;

    public interface ScrollChangedListener {
        void onScrollChangedListener(int l, int t, int oldl, int oldt);
    }

    public MyScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setScrollChangeListener(ScrollChangedListener listener) {
        this.listener = listener;
    }

    @Override
    protected void onScrollChanged(int l, int t, int oldl, int oldt) {
        // super runs first. The listener then gets the new horizontal and vertical offsets l and t
        // plus the old ones, all in pixels.
        super.onScrollChanged(l, t, oldl, oldt);
        if (listener != null) listener.onScrollChangedListener(l, t, oldl, oldt);
    }
}
