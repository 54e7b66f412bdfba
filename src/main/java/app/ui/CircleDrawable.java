/*
 * Paints a single anti-aliased solid circle of a given radius. Its center is moved right and down
 * by the border offset, so a band of that width stays free along the top and left. Alpha and
 * colour filter go straight to the shared paint.
 */
package app.ui;

import android.graphics.Canvas;
import android.graphics.ColorFilter;
import android.graphics.Paint;
import android.graphics.PixelFormat;
import android.graphics.drawable.Drawable;

import androidx.annotation.NonNull;

public class CircleDrawable extends Drawable {

  protected final int offset;
  protected final Paint paint;
  protected final float radius;

  public CircleDrawable(int borderOffset, float radius, int color) {
    this.radius = radius;
    this.offset = borderOffset;
    paint = new Paint();
    paint.setAntiAlias(true);
    paint.setColor(color);
  }

  @Override
  public void draw(@NonNull final Canvas canvas) {
    // Center is at radius + offset on both axes: radius 20 and offset 2 put it at (22, 22), so the
    // circle reaches x = 42.
    canvas.drawCircle(radius + offset, radius + offset, radius, paint);
  }

  @Override
  public final int getOpacity() {
    return PixelFormat.TRANSLUCENT;
  }

  @Override
  public final void setAlpha(final int alpha) {
    paint.setAlpha(alpha);
  }

  @Override
  public final void setColorFilter(final ColorFilter cf) {
    paint.setColorFilter(cf);
  }
}
