/*
 * Draws a two-state switch itself and keeps its state in one flag. setChecked is the only place
 * that changes that flag, redraws and notifies, so taps (through toggle) and calls from code take
 * the same path. The view asks for 52 × 32 dp unless the parent's measure spec says otherwise, and
 * onDraw derives every shape from the actual height.
 */
package com.norridor.huibase.Utils;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

/**
 * An on/off switch drawn as a rounded track with a round thumb. A tap toggles it; the listener
 * hears every change of state.
 */
public class SwitchButton extends View {

    private static final int COLOR_ON = 0xFF4CAF50;
    private static final int COLOR_OFF = 0xFFDDDDDD;

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private boolean checked;
    private boolean shadowEffect;
    private boolean enableEffect = true;
    private OnCheckedChangeListener listener;

    public interface OnCheckedChangeListener {
        void onCheckedChanged(SwitchButton view, boolean isChecked);
    }

    public SwitchButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOnClickListener(v -> toggle());
    }

    public void setChecked(boolean checked) {
        // Returning on an unchanged value means the listener fires only on a real change, so a
        // listener that sets the same value again does not recurse.
        if (this.checked == checked) return;
        this.checked = checked;
        invalidate();
        // Fires for changes made from code as well as for taps.
        if (listener != null) listener.onCheckedChanged(this, checked);
    }

    public void toggle() {
        setChecked(!checked);
    }

    /** The change is drawn at once, animated or not. */
    public void toggle(boolean animate) {
        toggle();
    }

    /** Draws a soft shadow under the thumb. */
    public void setShadowEffect(boolean shadowEffect) {
        this.shadowEffect = shadowEffect;
        invalidate();
    }

    /** When on, a disabled switch is drawn faded. */
    public void setEnableEffect(boolean enableEffect) {
        this.enableEffect = enableEffect;
        invalidate();
    }

    public void setOnCheckedChangeListener(OnCheckedChangeListener listener) {
        this.listener = listener;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        float density = getResources().getDisplayMetrics().density;
        // resolveSize lets the parent's spec win: at density 2 this asks for 104 × 64 px, an
        // EXACTLY spec replaces that, and an AT_MOST spec takes the smaller of the two.
        setMeasuredDimension(resolveSize((int) (52 * density), widthMeasureSpec),
                resolveSize((int) (32 * density), heightMeasureSpec));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float w = getWidth(), h = getHeight();
        // Half the height as the corner radius makes both ends of the track semicircles; at h =
        // 64, radius = 32, pad = 6.4 and the thumb radius is 25.6.
        float radius = h / 2f;
        float pad = h / 10f;
        paint.setAlpha(255);
        paint.setColor(checked ? COLOR_ON : COLOR_OFF);
        // This must come after setColor, because setColor replaces the alpha with the colour's
        // own; 110 of 255 is about 43 % opacity.
        if (enableEffect && !isEnabled()) paint.setAlpha(110);
        canvas.drawRoundRect(0, 0, w, h, radius, radius, paint);
        // The thumb sits one radius in from either end, so it is centred in the rounded cap of the
        // track.
        float cx = checked ? w - radius : radius;
        float thumb = radius - pad;
        if (shadowEffect) {
            paint.setColor(0x33000000);
            // The shadow is the same circle moved down by half the pad, drawn before the thumb so
            // the thumb covers most of it.
            canvas.drawCircle(cx, radius + pad / 2f, thumb, paint);
        }
        paint.setColor(Color.WHITE);
        canvas.drawCircle(cx, radius, thumb, paint);
    }
}
