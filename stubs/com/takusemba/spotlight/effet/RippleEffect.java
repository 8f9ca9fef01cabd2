// Stand-in for the Spotlight tutorial overlay library (com.takusemba:spotlight), written for this
// project from its callers; not the library's code.
package com.takusemba.spotlight.effet;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PointF;

import androidx.annotation.ColorInt;

/**
 * A ring that pulses around the anchor: it grows outwards from {@code offset} up to
 * {@code radius} and fades out as it grows, then starts again.
 */
public class RippleEffect {

    private static final long DURATION_MS = 1000L;

    private final float offset;
    private final float radius;
    @ColorInt
    private final int color;

    public RippleEffect(float offset, float radius, @ColorInt int color) {
        this.offset = offset;
        this.radius = radius;
        this.color = color;
    }

    /** Length of one pulse in milliseconds. */
    public long getDuration() {
        return DURATION_MS;
    }

    /** Draws the ring around point at the given point of one pulse (0 to 1). */
    public void draw(Canvas canvas, PointF point, float progress, Paint paint) {
        float p = Math.max(0f, Math.min(1f, progress));
        float outer = offset + (radius - offset) * p;
        float width = outer - offset;
        if (width <= 0f) {
            return;
        }
        int alpha = Math.round(Color.alpha(color) * (1f - p));
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeWidth(width);
        paint.setColor(color);
        paint.setAlpha(alpha);
        // A stroke is centred on the circle's edge, so this covers offset..outer.
        canvas.drawCircle(point.x, point.y, offset + width / 2f, paint);
    }
}
