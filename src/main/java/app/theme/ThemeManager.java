/*
 * A lazily created singleton whose static helpers all forward to getTintedDrawable. Colours and
 * drawables resolve against the Line2App application context. getColor also accepts a ready colour
 * int, and getThemedDrawable tints with the current theme's accent colour.
 */
package app.theme;

import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;

import androidx.core.content.ContextCompat;

import com.obnedor.line2.Line2App;
import com.obnedor.line2.NumberManager;

/**
 * Loads the app's colours and drawables and tints drawables with the brand's colours
 * ("#rrggbb" strings from BrandConfig). Each tinted drawable is a mutated copy, so the shared
 * resource keeps its own colour.
 */
public final class ThemeManager {
    private static ThemeManager instance;

    /**
     * Synchronized so that two threads calling it first at the same moment still share one
     * instance.
     */
    public static synchronized ThemeManager getInstance() {
        if (instance == null) {
            instance = new ThemeManager();
        }
        return instance;
    }

    public static ThemeManager getCurrentTheme() {
        return getInstance();
    }

    public static Drawable getColoredDrawable(int resId, String color) {
        return getInstance().getTintedDrawable(resId, color);
    }

    public static Drawable getDrawable(int resId, String color) {
        return getInstance().getTintedDrawable(resId, color);
    }

    public static Drawable createTintedDrawable(int resId, String color) {
        return getInstance().getTintedDrawable(resId, color);
    }

    public static Drawable colorStateDrawable(int resId, String color) {
        return getInstance().getTintedDrawable(resId, color);
    }

    /** Callers pass a colour resource id or, for the AppStyles colours, the colour itself. */
    public int getColor(int resId) {
        // Resource ids carry the package in the top byte, 0x7f for the app and 0x01 for the
        // platform. Anything else is returned as a colour; for example, 0xFF336699 has top byte
        // 0xFF and comes back unchanged.
        if (resId >>> 24 != 0x7f && resId >>> 24 != 0x01) {
            return resId;
        }
        return ContextCompat.getColor(Line2App.getInstance(), resId);
    }

    public int getTint(int resId) {
        return getColor(resId);
    }

    /**
     * Colours from AppStyles are fixed values, the same in every theme.
     */
    public int resolveColor(int color) {
        return color;
    }

    public int getThemedColor(int color) {
        return color;
    }

    public int parseColor(String color) {
        return Color.parseColor(color);
    }

    /**
     * The same colour at 80% brightness.
     */
    public int getDarkColor(int color) {
        float[] hsv = new float[3];
        Color.colorToHSV(color, hsv);
        // Only V is scaled and alpha is kept, so V 1.0 becomes 0.8 and black stays black.
        hsv[2] *= 0.8f;
        return Color.HSVToColor(Color.alpha(color), hsv);
    }

    public Drawable getDrawable(int resId) {
        return ContextCompat.getDrawable(Line2App.getInstance(), resId);
    }

    public Drawable getTintedDrawable(int resId, String color) {
        Drawable drawable = getDrawable(resId).mutate();
        // SRC_IN keeps the drawable's shape and alpha but replaces its colour. An unparsable
        // string throws IllegalArgumentException here.
        drawable.setColorFilter(Color.parseColor(color), PorterDuff.Mode.SRC_IN);
        return drawable;
    }

    public Drawable tintDrawable(int resId, String color) {
        return getTintedDrawable(resId, color);
    }

    public Drawable getThemedDrawable(int resId) {
        // The accent colour is looked up on each call, so a theme change reaches drawables fetched
        // afterwards but not ones already handed out.
        return getTintedDrawable(resId, NumberManager.getInstance().getThemeOrDefault().getAccentColor());
    }
}
