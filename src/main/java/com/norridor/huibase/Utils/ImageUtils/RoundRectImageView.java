/*
 * Clips an ImageView's drawing to a rounded rectangle that covers the whole view.
 */
package com.norridor.huibase.Utils.ImageUtils;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Path;
import android.util.AttributeSet;
import android.widget.ImageView;

/** An ImageView clipped to a rectangle with 8dp rounded corners. */
public class RoundRectImageView extends ImageView {

    private final Path clip = new Path();
    private final float radius;

    public RoundRectImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // This is 8dp converted to pixels, so at density 3 the radius is 24px.
        radius = 8 * context.getResources().getDisplayMetrics().density;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // The path is rebuilt on each draw from the current size, and save and restore limit the
        // clip to this draw only.
        clip.reset();
        clip.addRoundRect(0, 0, getWidth(), getHeight(), radius, radius, Path.Direction.CW);
        canvas.save();
        canvas.clipPath(clip);
        super.onDraw(canvas);
        canvas.restore();
    }
}
