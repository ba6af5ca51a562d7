package com.norridor.huibase.Utils.EditUtils;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.RelativeLayout;

/**
 * A layout that tells when the soft keyboard opens or closes, seen as its height shrinking or
 * growing by more than a quarter (the window must use adjustResize).
 */
public class KeyboardLayout extends RelativeLayout {

    public static final int KEYBOARD_STATE_SHOW = -3;
    public static final int KEYBOARD_STATE_HIDE = -2;

    private onKybdsChangeListener listener;

    public interface onKybdsChangeListener {
        void onKeyBoardStateChange(int state);
    }

    public KeyboardLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setOnkbdStateListener(onKybdsChangeListener listener) {
        this.listener = listener;
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        if (listener == null || oldh == 0 || w != oldw) return;
        if (h < oldh - oldh / 4) {
            listener.onKeyBoardStateChange(KEYBOARD_STATE_SHOW);
        } else if (h > oldh + h / 4) {
            listener.onKeyBoardStateChange(KEYBOARD_STATE_HIDE);
        }
    }
}
