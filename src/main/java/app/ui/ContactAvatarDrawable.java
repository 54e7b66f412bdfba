/*
 * Builds a circular contact avatar from a contact photo URI. It falls back to a bundled default
 * image or, in the second constructor, to a solid coloured circle with white initials. Both
 * constructors open the photo through the contacts provider, decode it, close the stream, and
 * scale the bitmap to a square covering the circle plus its border offset for use as a paint
 * shader. draw paints the circle and writes up to two initials on top, but only when no shader was
 * built and a name exists.
 */
package app.ui;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.ColorFilter;
import android.graphics.Paint;
import android.graphics.PixelFormat;
import android.graphics.Shader;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.provider.ContactsContract;

import com.obnedor.line2.Line2App;

import java.io.IOException;
import java.io.InputStream;

public final class ContactAvatarDrawable extends Drawable {
  private Paint paint;
  public boolean colorOnly = false;
  private int offset;
  private float radius;
  private BitmapShader shader;
  private String name;
  
  public ContactAvatarDrawable(Uri photo,  float radius, int borderOffset, boolean isGroup) {
    this.radius = radius;
    this.name = null;
    
    InputStream is = null;
    Bitmap bitmap = null;
    if (photo != null) {
      is = ContactsContract.Contacts.openContactPhotoInputStream(Line2App.getInstance().getContentResolver(), photo, true);
      if (is != null) {
        // The stream is closed in finally whether decoding succeeds or throws. A null result from
        // decodeStream leads to the default image below.
        try {
          bitmap = BitmapFactory.decodeStream(is);
        } finally {
          closeQuietly(is);
        }
      }
    }

    paint = new Paint();
    paint.setAntiAlias(true);

    if (bitmap != null) {
      // The bitmap side is the diameter including the offset: radius 20 and offset 2 give (20 + 2)
      // * 2 = 44 pixels.
      int size = (int) ((radius + borderOffset) * 2);
      Bitmap scaledBitmap = Bitmap.createScaledBitmap(bitmap, size, size, false);
      shader = new BitmapShader(scaledBitmap, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP);
    } else {
      // Default avatar
      int avatarId = !isGroup ? 2131165406 : 2131165467;
      bitmap = BitmapFactory.decodeResource(Line2App.getInstance().getResources(), avatarId);
      int size = (int) ((radius + borderOffset) * 2);
      Bitmap scaledBitmap = Bitmap.createScaledBitmap(bitmap, size, size, false);
      shader = new BitmapShader(scaledBitmap, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP);
    }

    paint.setShader(shader);
    offset = borderOffset;
  }

  public ContactAvatarDrawable(Uri photo, String initials, float radius, int borderOffset, int bgColor) {
    this.radius = radius;
    this.name = initials;

    Bitmap b = null;
    if (photo != null) {
      final InputStream is = ContactsContract.Contacts.openContactPhotoInputStream(Line2App.getInstance().getContentResolver(), photo);
      if (is != null) {
        try {
          b = BitmapFactory.decodeStream(is);
        } finally {
          closeQuietly(is);
        }
      }
    }

    paint = new Paint();
    paint.setAntiAlias(true);

    if (b != null) {
      Bitmap scaledBitmap = Bitmap.createScaledBitmap(b, (int) ((radius + borderOffset) * 2), (int) ((radius + borderOffset) * 2), false);
      shader = new BitmapShader(scaledBitmap, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP);
      paint.setShader(shader);
    } else {
      // A non-empty initials string switches to colour-only mode: no shader, the paint filled with
      // bgColor, and the public colorOnly flag set for callers to check.
      if (initials != null && !initials.isEmpty()) {
        // Create generic text avatar
        shader = null;
        paint.setColor(bgColor);
        colorOnly = true;
      } else {
        // Default avatar
        b = BitmapFactory.decodeResource(Line2App.getInstance().getResources(), 2131165828);
        Bitmap scaledBitmap = Bitmap.createScaledBitmap(b, (int) ((radius + borderOffset) * 2), (int) ((radius + borderOffset) * 2), false);
        shader = new BitmapShader(scaledBitmap, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP);
        paint.setShader(shader);
      }
    }
    offset = borderOffset;
  }

  @Override
  public void draw(final Canvas canvas) {
    canvas.drawCircle(radius + offset, radius + offset, radius, paint);
    if (shader == null && name != null) {
      // write letters
      char[] initials = new char[2];
      int count = 1;
      // Takes the first character of the name, plus the first character of the last
      // space-separated word when there are several: "Ann Lee Smith" gives "AS". Trailing spaces
      // are dropped by split, so "Ann " yields only "A".
      initials[0] = name.charAt(0);
      if (name.split(" ").length > 1) {
        String[] split = name.split(" ");
        initials[1] = split[split.length - 1].charAt(0);
        count = 2;
      }
      Paint textPaint = new Paint();
      textPaint.setColor(Color.WHITE);
      textPaint.setStyle(Paint.Style.FILL);
      textPaint.setTextSize(radius);
      textPaint.setTextAlign(Paint.Align.CENTER);
      // Text size equals the radius, and the baseline sits at 1.5 times the radius plus half the
      // offset (integer division). Radius 20 and offset 2 give a baseline at y = 31 for a circle
      // centred at 22.
      canvas.drawText(initials, 0, count, radius + offset, radius * 1.5f + (offset / 2), textPaint);
    }
  }

  @Override
  public int getOpacity() {
    return PixelFormat.TRANSLUCENT;
  }

  @Override
  public void setAlpha(final int alpha) {
    paint.setAlpha(alpha);
  }

  @Override
  public void setColorFilter(final ColorFilter cf) {
    paint.setColorFilter(cf);
  }

  /**
   * An IOException on close is swallowed so it cannot replace the decode result or an exception
   * already thrown by decodeStream.
   */
  private static void closeQuietly(InputStream is) {
    try {
      is.close();
    } catch (IOException e) {
      // ignore
    }
  }
}
