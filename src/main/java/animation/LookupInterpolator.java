/*
 * Linearly interpolates between neighbouring entries of an evenly spaced table supplied by a
 * subclass; inputs outside (0, 1) return exactly 0 or 1.
 */
package animation;

import android.view.animation.Interpolator;

abstract class LookupInterpolator implements Interpolator {
    private final float[] values;
    private final float step;

    protected LookupInterpolator(float[] table) {
        this.values = table;
        this.step = 1.0f / (table.length - 1);
    }

    @Override
    public float getInterpolation(float f) {
        if (f >= 1.0f) {
            return 1.0f;
        }
        if (f <= 0.0f) {
            return 0.0f;
        }
        float[] table = this.values;
        // With a 5-entry table, step is 0.25 and f = 0.6 gives min 2 and fraction 0.4, so the
        // result is values[2] + 0.4 × (values[3] − values[2]); capping min at length − 2 keeps min
        // + 1 in range.
        int min = Math.min((int) ((table.length - 1) * f), table.length - 2);
        float stepSize = this.step;
        float fraction = (f - (min * stepSize)) / stepSize;
        float[] points = this.values;
        float start = points[min];
        float result = (points[min + 1] - start) * fraction + start;
        return result;
    }
}
