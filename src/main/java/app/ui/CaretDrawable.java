/*
 * Fills one triangle twice as wide as it is high, centred in whatever bounds it gets. Its single
 * Paint takes the alpha and the colour filter.
 */
package app.ui;

import android.graphics.Canvas;
import android.graphics.ColorFilter;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PixelFormat;
import android.graphics.drawable.Drawable;

/**
 * The small grey triangle of the drop-downs, size pixels high; direction 0 points down and any
 * other value up.
 */
public final class CaretDrawable extends Drawable {
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final int size;
    private final int direction;

    public CaretDrawable(int size, int direction) {
        this.size = size;
        this.direction = direction;
        // The grey is read once, here, so it is fixed for this caret's lifetime.
        this.paint.setColor(AppStyles.grayTextColor);
    }

    @Override
    public void draw(Canvas canvas) {
        // With size 10 and centre (50, 50), left is 40 and top is 45, so the down caret spans
        // (40,45), (60,45) and (50,55).
        float left = getBounds().centerX() - this.size;
        // Dividing by 2f keeps the half pixel for odd sizes; for example, size 5 gives 2.5.
        float top = getBounds().centerY() - this.size / 2f;
        Path path = new Path();
        if (this.direction == 0) {
            path.moveTo(left, top);
            path.lineTo(left + 2 * this.size, top);
            path.lineTo(left + this.size, top + this.size);
        } else {
            path.moveTo(left, top + this.size);
            path.lineTo(left + 2 * this.size, top + this.size);
            path.lineTo(left + this.size, top);
        }
        path.close();
        canvas.drawPath(path, this.paint);
    }

    @Override
    public int getIntrinsicWidth() {
        return 2 * this.size;
    }

    @Override
    public int getIntrinsicHeight() {
        return this.size;
    }

    @Override
    public void setAlpha(int alpha) {
        this.paint.setAlpha(alpha);
    }

    @Override
    public void setColorFilter(ColorFilter colorFilter) {
        this.paint.setColorFilter(colorFilter);
    }

    @Override
    public int getOpacity() {
        // Antialiased edges and empty corners leave pixels partly or wholly clear.
        return PixelFormat.TRANSLUCENT;
    }
}
