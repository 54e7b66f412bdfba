/*
 * Glide bitmap transformation that crops the largest centred square from the source and paints it
 * as an anti-aliased circle. The output is an ARGB_8888 bitmap of that square's size, reused from
 * the pool or newly allocated. The requested width and height are not used, so the output size
 * comes from the source's shorter side.
 */
package app.ui;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Shader;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.bitmap_recycle.BitmapPool;
import com.bumptech.glide.load.resource.bitmap.BitmapTransformation;

public final class CircleCropTransformation extends BitmapTransformation
{
    public CircleCropTransformation(final Context context) {
        super(Glide.get(context).getBitmapPool());
    }

    @Override
    protected final Bitmap transform(final BitmapPool pool, Bitmap bitmap, final int width, final int height) {
        if (bitmap == null) {
            bitmap = null;
        }
        else {
            // For a 300x200 source, min is 200 and the crop starts at x = 50, y = 0.
            final int min = Math.min(bitmap.getWidth(), bitmap.getHeight());
            final Bitmap bitmap2 = Bitmap.createBitmap(bitmap, (bitmap.getWidth() - min) / 2, (bitmap.getHeight() - min) / 2, min, min);
            // Takes a bitmap from Glide's pool when one is available and allocates one only when
            // the pool returns null.
            bitmap = pool.get(min, min, Bitmap.Config.ARGB_8888);
            if (bitmap == null) {
                bitmap = Bitmap.createBitmap(min, min, Bitmap.Config.ARGB_8888);
            }
            final Canvas canvas = new Canvas(bitmap);
            final Paint paint = new Paint();
            paint.setShader(new BitmapShader(bitmap2, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP));
            paint.setAntiAlias(true);
            final float radius = min / 2.0f;
            canvas.drawCircle(radius, radius, radius, paint);
        }
        return bitmap;
    }

    @Override
    public final String getId() {
        // The identifier is the class name, so every instance counts as the same transformation.
        return this.getClass().getName();
    }
}
