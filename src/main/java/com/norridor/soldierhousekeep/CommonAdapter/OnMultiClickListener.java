/*
 * Gates clicks by wall-clock time and forwards them to onMultiClick only when at least one second
 * has passed since the last accepted click.
 */
package com.norridor.soldierhousekeep.CommonAdapter;

import android.view.View;

/**
 * @des 重复点击, 防抖动
 */
public abstract class OnMultiClickListener implements View.OnClickListener {

    /**
     * Static, so one accepted click anywhere blocks every instance for a second.
     */
    private static long lastClickTime;

    private static final int MIN_CLICK_DELAY_TIME = 1000;

    @Override
    public void onClick(View v) {
        long currentTime = System.currentTimeMillis();

        if (currentTime - lastClickTime >= MIN_CLICK_DELAY_TIME) {
            lastClickTime = currentTime;
            onMultiClick(v);
        }
    }

    public abstract void onMultiClick(View v);
}
