/*
 * Carries a child's computed left and top offsets, kept package-private for the layout to fill,
 * next to a public per-child spacing override.
 */
package com.obnedor.ui;

import android.view.ViewGroup;

/**
 * A FlowLayout child's place, worked out by onMeasure, and its own spacing before it; -1 uses the
 * layout's horizontal spacing.
 */
public class FlowLayoutParams extends ViewGroup.LayoutParams {
    int left;
    int top;
    public int spacing = -1;

    public FlowLayoutParams(int width, int height) {
        super(width, height);
    }
}
