/*
 * Strokes an open two-segment path, neither closed nor filled, from the left middle down to a low
 * point and up to the top right.
 */
package app.ui;

import android.graphics.Canvas;
import android.graphics.ColorFilter;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PixelFormat;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;

/**
 * A check mark stroked in one colour across the drawable's bounds.
 */
public class CheckmarkDrawable extends Drawable {
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);

    public CheckmarkDrawable(int strokeWidth, int color) {
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeCap(Paint.Cap.ROUND);
        paint.setStrokeJoin(Paint.Join.ROUND);
        paint.setStrokeWidth(strokeWidth);
        // Colour and width are fixed at construction; only alpha and a colour filter can change
        // later.
        paint.setColor(color);
    }

    @Override
    public void draw(Canvas canvas) {
        Rect b = getBounds();
        // Half the stroke is kept in from the edges so the round caps stay inside the bounds. For
        // example, stroke 4 in bounds 0 to 12 gives the points (2,6), (4.8,10) and (10,2).
        float inset = paint.getStrokeWidth() / 2;
        Path path = new Path();
        path.moveTo(b.left + inset, b.exactCenterY());
        // The low point sits 40% across the width with no horizontal inset, since it lies inside
        // the bounds.
        path.lineTo(b.left + b.width() * 0.4f, b.bottom - inset);
        path.lineTo(b.right - inset, b.top + inset);
        canvas.drawPath(path, paint);
    }

    /** Three stroke widths square, so an ImageView can wrap it. */
    @Override
    public int getIntrinsicWidth() {
        return (int) (paint.getStrokeWidth() * 3);
    }

    @Override
    public int getIntrinsicHeight() {
        return (int) (paint.getStrokeWidth() * 3);
    }

    @Override
    public void setAlpha(int alpha) {
        paint.setAlpha(alpha);
    }

    @Override
    public void setColorFilter(ColorFilter colorFilter) {
        paint.setColorFilter(colorFilter);
    }

    @Override
    public int getOpacity() {
        return PixelFormat.TRANSLUCENT;
    }
}
