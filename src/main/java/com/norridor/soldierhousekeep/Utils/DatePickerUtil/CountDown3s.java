package com.norridor.soldierhousekeep.Utils.DatePickerUtil;

import android.content.Context;
import android.os.CountDownTimer;
import android.widget.TextView;

/**
 * The splash screen's skip button: counts 3 s down on the button ("跳过 3s", "跳过 2s", ...) and
 * then calls the finish listener.
 */
public class CountDown3s extends CountDownTimer {

    public interface OnCountDownFinishListener {
        void setOnFinishListener();
    }

    private final TextView textView;
    private OnCountDownFinishListener listener;

    public CountDown3s(Context context, TextView textView) {
        super(3000, 1000);
        this.textView = textView;
    }

    public void setOnCountDownFinishListener(OnCountDownFinishListener listener) {
        this.listener = listener;
    }

    @Override
    public void onTick(long millisUntilFinished) {
        // Rounded up, so the label reads 3, 2, 1 rather than 2, 1, 0.
        textView.setText("跳过 " + ((millisUntilFinished + 999) / 1000) + "s");
    }

    @Override
    public void onFinish() {
        textView.setText("跳过 0s");
        if (listener != null) listener.setOnFinishListener();
    }
}
