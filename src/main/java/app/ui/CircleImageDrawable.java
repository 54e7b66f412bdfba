/*
 * Wraps a bitmap in a shader and draws it inside a rounded rectangle, upscaling very small images
 * first, with an optional overlay image blended on top in OVERLAY mode. The constructor prepares
 * the shader and, when an overlay is requested, scales the overlay bitmap to a square matching the
 * source's shorter side. onBoundsChange then sizes the drawing rectangle to the bounds and places
 * the overlay square. draw paints the image first and the overlay second.
 */
package app.ui;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.ColorFilter;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.Shader;
import android.graphics.drawable.Drawable;

import com.obnedor.line2.Line2App;

public final class CircleImageDrawable extends Drawable
{
    private Bitmap bitmap;
    private final Paint paint;
    private final BitmapShader overlayShader;
    private final Paint overlayPaint;
    private final float radius;
    private final RectF bounds = new RectF();
    private final int borderSize;
    private final RectF overlayRect = new RectF();
    private       Bitmap overlayBitmap;

    public CircleImageDrawable(final Bitmap bitmap, final float radius, final boolean withOverlay) {
        this.bitmap = null;
        this.overlayBitmap = null;
        this.radius = radius;
        int height = bitmap.getHeight();
        int width = bitmap.getWidth();
        Bitmap bitmap2 = bitmap;
        // The image is enlarged only when both sides are under 96 pixels, by the smallest power of
        // two that brings the longer side to at least 96. For a 40x30 bitmap, max is 40 and scale
        // goes 1, 2, 4 (160 >= 96), giving 160x120. If either side is already 96 or more, the
        // original bitmap is used unchanged.
        if (height < 96) {
            bitmap2 = bitmap;
            if (width < 96) {
                int scale = 1;
                final int max = Math.max(width, height);
                while (true) {
                    bitmap2 = bitmap;
                    if (max * scale >= 96) {
                        break;
                    }
                    scale *= 2;
                }
                bitmap2 = Bitmap.createScaledBitmap(bitmap, width * scale, height * scale, false);
            }
        }
        final BitmapShader shader = new BitmapShader(bitmap2, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP);
        this.bitmap = bitmap2;
        (this.paint = new Paint()).setAntiAlias(true);
        this.paint.setShader(shader);
        if (withOverlay) {
            this.overlayBitmap = BitmapFactory.decodeResource(Line2App.getInstance().getResources(), 2131165830);
            // borderSize is taken from the possibly upscaled bitmap, so the overlay square matches
            // the shorter side of the image actually drawn.
            this.borderSize = Math.min(this.bitmap.getHeight(), this.bitmap.getWidth());
            this.overlayBitmap = Bitmap.createScaledBitmap(this.overlayBitmap, this.borderSize, this.borderSize, false);
            this.overlayShader = new BitmapShader(this.overlayBitmap, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP);
            (this.overlayPaint = new Paint()).setAntiAlias(true);
            this.overlayPaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.OVERLAY));
            this.overlayPaint.setShader(this.overlayShader);
        }
        else {
            this.overlayShader = null;
            this.overlayPaint = null;
            this.borderSize = 0;
        }
    }

    public final Bitmap getBitmap() {
        return this.bitmap;
    }

    public final void draw(final Canvas canvas) {
        // The rounded rectangle covers the whole bounds. With a radius of half the side it renders
        // as a circle; otherwise it renders as a rounded square. The overlay is drawn afterwards
        // so it blends over the image.
        canvas.drawRoundRect(this.bounds, this.radius, this.radius, this.paint);
        if (this.overlayPaint != null && this.overlayShader != null) {
            canvas.drawBitmap(this.overlayBitmap, (Rect) null, this.overlayRect, this.overlayPaint);
        }
    }

    public final int getOpacity() {
        return -3;
    }

    /**
     * Both rectangles are computed only here, so draw depends on bounds having been set before it
     * runs.
     */
    protected final void onBoundsChange(final Rect rect) {
        super.onBoundsChange(rect);
        this.bounds.set(0.0f, 0.0f, (float)rect.width(), (float)rect.height());
        this.overlayRect.set(0.0f, 0.0f, (float)this.borderSize, (float)this.borderSize);
        if (this.overlayPaint != null && this.overlayShader != null) {
            float offsetY;
            float offsetX;
            // The overlay square is centred along the longer side of the bounds: with borderSize
            // 100 and bounds 100x140, offsetY = (140 - 100) / 2 = 20. When neither side equals
            // borderSize, only X is centred and Y stays 0. The division is integer, so an odd
            // difference drops half a pixel.
            if (this.borderSize != rect.width() || this.borderSize != rect.height()) {
                if (this.borderSize == rect.width()) {
                    offsetX = 0.0f;
                    offsetY = (rect.height() - this.borderSize) / 2;
                }
                else {
                    offsetX = (rect.width() - this.borderSize) / 2;
                    offsetY = 0.0f;
                }
            }
            else {
                offsetX = 0.0f;
                offsetY = 0.0f;
            }
            this.overlayRect.offsetTo(offsetX, offsetY);
        }
    }

    /**
     * Alpha and colour filter reach only the image paint; the overlay paint keeps its own
     * settings.
     */
    public final void setAlpha(final int alpha) {
        this.paint.setAlpha(alpha);
    }

    public final void setColorFilter(final ColorFilter colorFilter) {
        this.paint.setColorFilter(colorFilter);
    }
}
