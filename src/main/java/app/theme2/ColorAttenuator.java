/*
 * Adjusts a surface color for elevation, using theme settings and display density cached once in
 * the constructor. colorForElevation leaves any color other than the cached reference unchanged.
 * It blends the rest by an elevation-derived fraction, optionally composites a faint tint, and
 * then restores the input's alpha.
 */
package app.theme2;

import com.obnedor.line2.attributes.ThemeResolver;

import app.theme.ThemeColors;

import android.content.Context;

import androidx.annotation.NonNull;
import androidx.core.graphics.ColorUtils;

public final class ColorAttenuator {
    /**
     * Math.round gives 5, the alpha of the tint layer composited in colorForElevation.
     */
    private static final int blendStep = (int) Math.round(5.1000000000000005);

    private final boolean enabled;
    private final int maxAlpha;
    private final int tintColor;
    private final int targetAlpha;
    private final float density;

    public ColorAttenuator(@NonNull Context context) {
        // values are read from theme attributes
        final boolean elevationOverlaysEnabled = ThemeResolver.resolveBoolean(
                context,
                2130903425,
                false
        );

        final int maxAlpha = ThemeColors.resolveAttrColorOr(
                2130903424, 0, context
        );

        final int tintColor = ThemeColors.resolveAttrColorOr(
                2130903423, 0, context
        );

        final int targetAlpha = ThemeColors.resolveAttrColorOr(
                2130903313, 0, context
        );

        final float density = context.getResources().getDisplayMetrics().density;

        this.enabled = elevationOverlaysEnabled;
        this.maxAlpha = maxAlpha;
        this.tintColor = tintColor;
        this.targetAlpha = targetAlpha;
        this.density = density;
    }

    public final int colorForElevation(float elevation, final int color) {
        // Only the opaque form of color is compared, so a translucent copy of the reference color
        // still qualifies.
        if (
                !this.enabled
                        || ColorUtils.setAlphaComponent(color, 255) != targetAlpha
        ) {
            return color;
        }

        // overlay fraction grows logarithmically with the elevation in dp, capped at 1
        final float elevationAlphaMultiplier;
        if (this.density <= 0F || elevation <= 0F) {
            elevationAlphaMultiplier = 0F;
        } else {
            // Elevation arrives in pixels and dividing by density gives dp. For example, 2.625 px
            // at density 2.625 is 1 dp; log1p gives about 0.693, and 4.5 times that plus 2 is
            // about 5.12, so the multiplier is about 0.051. Any positive elevation yields at least
            // 0.02.
            final float unitScaleElevation = elevation / this.density;
            final float ln1pUnitScaleElevation = (float) Math.log1p(unitScaleElevation);
            final float radicallyAttenuatedElevation = 4.5F * ln1pUnitScaleElevation + 2F;
            elevationAlphaMultiplier = Math.min(radicallyAttenuatedElevation / 100F, 1F);
        }

        final int currentAlpha = android.graphics.Color.alpha(color);
        int targetColor = ThemeColors.blendColors(ColorUtils.setAlphaComponent(color, 255), elevationAlphaMultiplier, this.maxAlpha);

        if (elevationAlphaMultiplier > 0F && tintColor != 0) {
            targetColor = ColorUtils.compositeColors(ColorUtils.setAlphaComponent(tintColor, ColorAttenuator.blendStep), targetColor);
        }

        // Blending and tinting work on an opaque color; the caller's original alpha is put back
        // here.
        final int adjustedColor = ColorUtils.setAlphaComponent(targetColor, currentAlpha);

        return adjustedColor;
    }

    public final int elevatedColor(float elevation) {
        // With the reference color as input, the match test passes whenever the overlay is enabled
        // and the reference is opaque.
        return this.colorForElevation(elevation, targetAlpha);
    }

    public final boolean isEnabled() {
        return this.enabled;
    }
}
