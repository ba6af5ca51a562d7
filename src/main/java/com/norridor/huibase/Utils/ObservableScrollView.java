/*
 * Forwards each scroll change of a ScrollView, together with the view itself, to one optional
 * listener.
 */
package com.norridor.huibase.Utils;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ScrollView;

/** A ScrollView that reports itself and its scroll position. */
public class ObservableScrollView extends ScrollView {

    private ScrollViewListener listener;

    public interface ScrollViewListener {
        void onScrollChanged(ObservableScrollView scrollView, int x, int y, int oldx, int oldy);
    }

    public ObservableScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setScrollViewListener(ScrollViewListener listener) {
        this.listener = listener;
    }

    @Override
    protected void onScrollChanged(int x, int y, int oldx, int oldy) {
        super.onScrollChanged(x, y, oldx, oldy);
        // Passing this lets one listener serve several scroll views and tell them apart. The
        // offsets are the new and old x and y in pixels.
        if (listener != null) listener.onScrollChanged(this, x, y, oldx, oldy);
    }
}
