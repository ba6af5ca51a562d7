/*
 * Draws a row of five filled stars sized by the view's height. onMeasure sizes the view to five
 * squares plus padding, and onDraw builds each star as a ten-point path in the shared Path and
 * fills it with the shared Paint.
 */
package com.norridor.soldierhousekeep.Utils;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.util.AttributeSet;
import android.view.View;

/**
 * A row of five filled stars, each as tall as the view.
 */
public class StarBar extends View {

    private static final int STARS = 5;
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Path star = new Path();

    public StarBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        paint.setColor(0xFFFFB400);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Preferred height is 14dp in pixels, e.g. 42 at density 3; resolveSize keeps it unless
        // the parent's spec is exact or smaller.
        int size = (int) (14 * getResources().getDisplayMetrics().density);
        int height = resolveSize(size, heightMeasureSpec);
        // Width asks for one square per star, e.g. 42 * 5 = 210 plus padding, again bounded by the
        // parent's spec.
        int width = resolveSize(height * STARS + getPaddingLeft() + getPaddingRight(), widthMeasureSpec);
        setMeasuredDimension(width, height);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float size = getHeight();
        float r = size / 2f;
        for (int i = 0; i < STARS; i++) {
            // Star i is centred half a square past its left edge; with height 42, star 1 sits at
            // paddingLeft + 63.
            float cx = getPaddingLeft() + i * size + r;
            star.reset();
            for (int p = 0; p < 10; p++) {
                // Points alternate between the outer radius and 0.4 of it, starting at the top.
                double angle = Math.PI / 5 * p - Math.PI / 2;
                float radius = p % 2 == 0 ? r : r * 0.4f;
                float x = cx + (float) (radius * Math.cos(angle));
                float y = r + (float) (radius * Math.sin(angle));
                if (p == 0) star.moveTo(x, y);
                else star.lineTo(x, y);
            }
            star.close();
            canvas.drawPath(star, paint);
        }
    }
}
