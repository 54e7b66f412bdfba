/*
 * Static color helpers: three turn a theme attribute into a color int, reading the referenced
 * color resource when the TypedValue has a resource id and its raw data otherwise, and two adjust
 * alpha.
 */
package app.theme;

import com.obnedor.line2.attributes.ThemeResolver;

import android.content.Context;
import android.graphics.Color;
import android.util.TypedValue;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;
import androidx.core.graphics.ColorUtils;

public final class ThemeColors {

    public static int resolveAttrColor(int attr, @NonNull View view) {
        Context context = view.getContext();
        TypedValue tv = ThemeResolver.resolveRequired(view.getContext(), attr, view.getClass().getCanonicalName());
        return tv.resourceId != 0 ? ContextCompat.getColor(context, tv.resourceId) : tv.data;
    }

    /**
     * Scales the color's existing alpha by alpha/255 rather than replacing it, e.g. alpha 128 on
     * an opaque color gives 255*128/255 = 128.
     */
    public static int withAlpha(int color, int alpha) {
        return ColorUtils.setAlphaComponent(color, Color.alpha(color) * alpha / 255);
    }

    public static int resolveAttrColorOr(int attr, int defaultValue, @NonNull Context themedContext) {
        TypedValue tv = ThemeResolver.resolve(themedContext, attr);
        // Returns defaultValue when ThemeResolver.resolve yields null.
        return tv != null ? tv.resourceId != 0 ? ContextCompat.getColor(themedContext, tv.resourceId) : tv.data : defaultValue;
    }

    public static int resolveAttrColorByName(Context themedContext, int attr, String canonicalClassName) {
        TypedValue tv = ThemeResolver.resolveRequired(themedContext, attr, canonicalClassName);
        return tv.resourceId != 0 ? ContextCompat.getColor(themedContext, tv.resourceId) : tv.data;
    }

    /**
     * Draws color over background at its own alpha times ratio, rounded; e.g. an opaque color with
     * ratio 0.5 gets alpha round(127.5) = 128 before compositing.
     */
    public static int blendColors(int background, float ratio, int color) {
        final int colorAlpha = Color.alpha(color);
        final int overlayAlpha = Math.round(colorAlpha * ratio);
        return ColorUtils.compositeColors(ColorUtils.setAlphaComponent(color, overlayAlpha), background);
    }
}
