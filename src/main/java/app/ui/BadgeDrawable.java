/*
 * Draws a filled circle with a white bold count near the top-right corner of its bounds, hidden
 * until a positive count is set. setCount stores the text and the visibility flag and invalidates
 * the drawable so the host redraws. draw then reads both on the next pass.
 */
package app.ui;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.ColorFilter;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;

import androidx.core.content.ContextCompat;

public final class BadgeDrawable extends Drawable {

    private String text;
    private Paint textPaint;
    private Paint circlePaint;
    private Rect textBounds;
    private boolean visible;
    private float textSize;

    public BadgeDrawable(Context context) {
        textBounds = new Rect();
        text       = "";
        visible    = false;

        textSize = context.getResources().getDimension(2131100272);

        circlePaint = new Paint();
        circlePaint.setColor(ContextCompat.getColor(context, 2131034765));
        circlePaint.setAntiAlias(true);
        circlePaint.setStyle(Paint.Style.FILL);

        textPaint = new Paint();
        textPaint.setColor(Color.WHITE);
        textPaint.setTypeface(Typeface.DEFAULT_BOLD);
        textPaint.setTextSize(textSize);
        textPaint.setAntiAlias(true);
        textPaint.setTextAlign(Paint.Align.CENTER);
    }

    /**
     * Zero and negative counts hide the badge but still store their text, so any later positive
     * count replaces it.
     */
    public void setCount(int count) {
        text    = Integer.toString(count);
        visible = count > 0;
        invalidateSelf();
    }

    @Override public void draw(Canvas canvas) {
        if(!visible) {
            return;
        }

        Rect  bounds = getBounds();
        float width  = bounds.right  - bounds.left;
        float height = bounds.bottom - bounds.top;

        // Radius is half the shorter side minus one pixel, divided by 1.6: for 48x48 bounds, (24 -
        // 1) / 1.6 = 14.375. The center sits one pixel plus the radius in from the right and top
        // edges. Positions use only width and height, measured from the canvas origin rather than
        // bounds.left and bounds.top.
        float radius = (Math.min(width, height)/2 - 1) / 1.6f;
        float centerX = width - radius - 1;
        float centerY = radius  + 1;
        canvas.drawCircle(centerX, centerY, radius, circlePaint);

        // Text is centred horizontally by the paint's alignment, and the baseline is moved down by
        // half the measured text height so the glyphs sit roughly centred on the circle.
        textPaint.getTextBounds(text, 0, text.length(), textBounds);
        float textHeight = textBounds.bottom-textBounds.top;
        float textY      = centerY + textHeight/2;       
        canvas.drawText(text, centerX, textY, textPaint);
    }

    @Override
    public void setAlpha(int alpha) {

    }

    @Override
    public void setColorFilter(ColorFilter colorFilter) {

    }

    @Override
    public int getOpacity() {
        return 0;
    }
}
