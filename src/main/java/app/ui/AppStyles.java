/*
 * Holds app-wide colour constants and lazily built typefaces, plus a status-dependent background
 * drawable and a dp-to-pixel helper. Each typeface getter uses double-checked locking on the
 * AppStyles class. The volatile field is read once without a lock, and only when it is null is it
 * checked again and filled inside the synchronized block, so concurrent first callers share a
 * single instance. The italic and light faces load Roboto font files from the application's
 * assets, while the bold and default getters cache the platform's built-in faces.
 */
package app.ui;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.ColorDrawable;

import com.obnedor.line2.Line2App;

import com.obnedor.line2.util.DeviceInfo;

public final class AppStyles {
  private static volatile Typeface defaultTypeface;
  private static volatile Typeface boldTypeface;
  private static volatile Typeface lightTypeface;
  private static volatile Typeface italicTypeface;

  public static final int accentColor    = Color.rgb(51, 181, 229);
  public static final int darkTextColor  = Color.rgb(0x33, 0x33, 0x33);
  public static final int grayTextColor  = Color.rgb(0x66, 0x66, 0x66);
  public static final int middleColor    = Color.rgb(0xcc, 0xcc, 0xcc);
  public static final int linkColor = Color.parseColor("#0078c3");
  public static final int backgroundColor = Color.parseColor("#FFF1F1F1");

  /**
   * Picks a colour from DeviceInfo.getStatus(): 2 and 3 each get a fixed tint, and every other
   * value falls back to white. A new drawable is returned on each call.
   */
  public static ColorDrawable getStatusColorDrawable() {
    final int color;
    if (DeviceInfo.getStatus() == 2) {
      color = Color.rgb(52, 222, 224);
    } else if (DeviceInfo.getStatus() == 3){
      color = Color.rgb(225, 177, 49);
    } else {
      color = Color.WHITE;
    }
    return new ColorDrawable(color);
  }

  /**
   * Multiplies by the display density and truncates toward zero, with no rounding: at density
   * 2.625, 10dp gives 26.25 and returns 26.
   */
  public static int dpToPx(Context context, float dp) {
    return (int) (dp * context.getResources().getDisplayMetrics().density);
  }

  public static Typeface getBoldTypeface() {
    if (boldTypeface == null) {
      synchronized (AppStyles.class) {
        if (boldTypeface == null) {
          Line2App.getInstance().getAssets();
          boldTypeface = Typeface.DEFAULT_BOLD;
        }
      }
    }
    return boldTypeface;
  }

  public static Typeface getItalicTypeface() {
    if (italicTypeface == null) {
      synchronized (AppStyles.class) {
        // The second null check inside the lock stops a thread that waited on the monitor from
        // loading the font again after another thread has already set it.
        if (italicTypeface == null) {
          italicTypeface = Typeface.createFromAsset(Line2App.getInstance().getAssets(), "Roboto-Italic.ttf");
        }
      }
    }
    return italicTypeface;
  }

  public static Typeface getLightTypeface() {
    if (lightTypeface == null) {
      synchronized (AppStyles.class) {
        if (lightTypeface == null) {
          lightTypeface = Typeface.createFromAsset(Line2App.getInstance().getAssets(), "Roboto-Light.ttf");
        }
      }
    }
    return lightTypeface;
  }

  public static Typeface getDefaultTypeface() {
    if (defaultTypeface == null) {
      synchronized (AppStyles.class) {
        if (defaultTypeface == null) {
          Line2App.getInstance().getAssets();
          defaultTypeface = Typeface.DEFAULT;
        }
      }
    }
    return defaultTypeface;
  }
}
