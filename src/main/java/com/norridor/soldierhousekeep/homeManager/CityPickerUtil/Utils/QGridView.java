/*
 * A GridView that reports its full content height instead of a scrolled window, so every cell is
 * laid out when it sits inside another scrolling view.
 */
package com.norridor.soldierhousekeep.homeManager.CityPickerUtil.Utils;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.GridView;

public class QGridView extends GridView {

    public QGridView(Context context) {
        super(context);
    }


    public QGridView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }


    public QGridView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }


    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // 展开全部高度，便于嵌套在滚动视图中
        int expandSpec = View.MeasureSpec.makeMeasureSpec(Integer.MAX_VALUE >> 2, View.MeasureSpec.AT_MOST);
        // The size is shifted right by two because a MeasureSpec keeps its mode in the top two
        // bits, so only the remaining 30 bits can carry the size.
        super.onMeasure(widthMeasureSpec, expandSpec);
    }
}
