/*
 * Builds a minus button, a value label and a plus button in one horizontal row, and reports taps
 * as proposed new values. The shown value changes only through setValue, so the listener decides
 * whether to accept a step and then calls setValue. minValue and maxValue only gate the buttons,
 * because setValue does not clamp.
 */
package com.norridor.huibase.Utils;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * A "-  amount  +" counter. A tap reports the value it would lead to, staying within
 * [minValue, maxValue]; at a bound nothing is reported. The listener decides and calls setValue.
 */
public class NumberAddSubView extends LinearLayout {

    private final TextView tvValue;
    /**
     * Starts at 0, which matches the initial label "0".
     */
    private int value;
    private int minValue = 0;
    private int maxValue = Integer.MAX_VALUE;
    private OnButtonClickListener listener;

    public interface OnButtonClickListener {
        void onButtonAddClick(View view, int value);

        void onButtonSubClick(View view, int value);
    }

    public NumberAddSubView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
        setGravity(Gravity.CENTER_VERTICAL);
        TextView btnSub = button(context, "-");
        tvValue = button(context, "0");
        TextView btnAdd = button(context, "+");
        addView(btnSub);
        addView(tvValue);
        addView(btnAdd);
        // With value 3 and minValue 0, a tap reports 2 while the label stays at 3 until
        // setValue(2) is called; at value 0 the tap is ignored.
        btnSub.setOnClickListener(v -> {
            if (value > minValue && listener != null) listener.onButtonSubClick(v, value - 1);
        });
        // value < maxValue keeps value + 1 from passing maxValue. With the default
        // Integer.MAX_VALUE, it also keeps the sum from overflowing.
        btnAdd.setOnClickListener(v -> {
            if (value < maxValue && listener != null) listener.onButtonAddClick(v, value + 1);
        });
    }

    private static TextView button(Context context, String text) {
        // This is 28dp in pixels, and it sets each cell's height and minimum width.
        int size = (int) (28 * context.getResources().getDisplayMetrics().density);
        TextView tv = new TextView(context);
        tv.setText(text);
        tv.setTextColor(Color.parseColor("#333333"));
        tv.setTextSize(15);
        tv.setGravity(Gravity.CENTER);
        tv.setMinWidth(size);
        tv.setLayoutParams(new LayoutParams(LayoutParams.WRAP_CONTENT, size));
        return tv;
    }

    /**
     * The value is not checked against the bounds: after setValue(10) with maxValue 5, plus is
     * ignored and minus reports 9.
     */
    public void setValue(int value) {
        this.value = value;
        tvValue.setText(String.valueOf(value));
    }

    public void setMinValue(int minValue) {
        this.minValue = minValue;
    }

    public void setMaxValue(int maxValue) {
        this.maxValue = maxValue;
    }

    public void setOnButtonClickListener(OnButtonClickListener listener) {
        this.listener = listener;
    }
}
