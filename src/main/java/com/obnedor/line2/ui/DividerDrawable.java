/*
 * Gives out the divider either as one lazily built shared instance through getInstance, which is
 * synchronized so two threads cannot each build one, or as a new object on every create call.
 */
package com.obnedor.line2.ui;

import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;

/**
 * The light grey one-pixel line the settings rows draw along their bottom edge.
 */
public final class DividerDrawable extends ColorDrawable {
    private static DividerDrawable instance;

    private DividerDrawable() {
        // 0xdd in each channel is 221 of 255, an opaque light grey.
        super(Color.rgb(0xdd, 0xdd, 0xdd));
    }

    public static synchronized DividerDrawable getInstance() {
        if (instance == null) {
            instance = new DividerDrawable();
        }
        return instance;
    }

    public static DividerDrawable create() {
        return new DividerDrawable();
    }
}
