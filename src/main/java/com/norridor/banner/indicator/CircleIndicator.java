/*
 * Draws count dots of radius 3 dp, spaced 6 dp apart edge to edge, in a view sized exactly to hold
 * them. Banner calls setCount when the pages change and setCurrent when the page moves, and each
 * call redraws.
 */
package com.norridor.banner.indicator;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.view.View;

/**
 * A row of dots, one per banner page; the current page's dot is drawn white, the others grey.
 */
public class CircleIndicator extends View {

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final float radius;
    private final float gap;
    private int count;
    private int current;

    public CircleIndicator(Context context) {
        super(context);
        float density = context.getResources().getDisplayMetrics().density;
        radius = 3 * density;
        gap = 6 * density;
    }

    public void setCount(int count) {
        this.count = count;
        // A current index past the new count falls back to the first dot.
        if (current >= count) current = 0;
        // A single page needs no indicator.
        setVisibility(count > 1 ? VISIBLE : GONE);
        requestLayout();
        invalidate();
    }

    public void setCurrent(int current) {
        this.current = current;
        invalidate();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Width is count diameters plus count minus one gaps; e.g. 3 dots at density 2 are 3 × 12
        // + 2 × 12 = 60 px, and 0 dots give 0.
        int width = (int) (count * 2 * radius + Math.max(0, count - 1) * gap);
        setMeasuredDimension(width, (int) (2 * radius));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        for (int i = 0; i < count; i++) {
            paint.setColor(i == current ? Color.WHITE : 0x88888888);
            // Dot i is centred one radius in plus i steps of a diameter and a gap.
            canvas.drawCircle(radius + i * (2 * radius + gap), radius, radius, paint);
        }
    }
}
