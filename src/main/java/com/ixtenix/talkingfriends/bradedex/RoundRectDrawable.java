/*
 * Builds a rounded-rectangle path from the current bounds on each draw and fills it with an
 * anti-aliased paint. Alpha and colour filter go to that paint and trigger a redraw.
 */
package com.ixtenix.talkingfriends.bradedex;

import android.graphics.Canvas;
import android.graphics.ColorFilter;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PixelFormat;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;

/**
 * Fills its bounds with one colour as a rectangle whose corners have the given radii (top left,
 * top right, bottom right, bottom left).
 */
public class RoundRectDrawable extends Drawable {
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final float[] radii;

    public RoundRectDrawable(int color, int topLeft, int topRight, int bottomRight, int bottomLeft) {
        paint.setColor(color);
        // Path.addRoundRect takes an x and a y radius per corner, in this clockwise order, so each
        // value is doubled into 8 entries to give circular corners.
        radii = new float[]{topLeft, topLeft, topRight, topRight, bottomRight, bottomRight, bottomLeft, bottomLeft};
    }

    @Override
    public void draw(Canvas canvas) {
        Path path = new Path();
        path.addRoundRect(new RectF(getBounds()), radii, Path.Direction.CW);
        canvas.drawPath(path, paint);
    }

    @Override
    public void setAlpha(int alpha) {
        paint.setAlpha(alpha);
        invalidateSelf();
    }

    @Override
    public void setColorFilter(ColorFilter colorFilter) {
        paint.setColorFilter(colorFilter);
        invalidateSelf();
    }

    @Override
    public int getOpacity() {
        // Reported as translucent because the corners are left unpainted.
        return PixelFormat.TRANSLUCENT;
    }
}
