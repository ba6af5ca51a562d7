/*
 * Counts down on a TextView used as a get-verification-code button. Each tick disables clicks and
 * shows the remaining seconds; on finish the label is restored and clicks are enabled again. The
 * two-argument constructor runs 6 seconds in 1-second steps.
 */
package com.norridor.soldierhousekeep.Utils;

import android.content.Context;
import android.widget.TextView;

import com.norridor.soldierhousekeep.R;

public class CountDownTimer extends android.os.CountDownTimer {

    private TextView mTextView;
    private Context mContext;
    private String message = "获取验证码";

    public CountDownTimer(Context mContext, TextView mTextView) {
        super(6000, 1000);
        this.mTextView = mTextView;
        this.mContext = mContext;
    }

    public CountDownTimer(Context mContext, TextView mTextView, long millisInFuture, long countDownInterval) {
        super(millisInFuture, countDownInterval);
        this.mTextView = mTextView;
        this.mContext = mContext;
    }

    @Override
    public void onTick(long millisUntilFinished) {
        mTextView.setClickable(false);
        // Integer division truncates, so 5999 ms left shows "5 s".
        mTextView.setText(millisUntilFinished / 1000 + " s");
        mTextView.setTextColor(mContext.getResources().getColor(R.color.white));
    }

    @Override
    public void onFinish() {
        mTextView.setText(message);
        mTextView.setTextColor(mContext.getResources().getColor(R.color.white));
        mTextView.setClickable(true);//重新获得点击
        cancel();
    }

}
