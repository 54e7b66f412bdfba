/*
 * Empty LinearLayout subclass, built only through a protected no-argument constructor.
 */
package com.obnedor.ui;

import android.widget.LinearLayout;

public class BottomActionBar extends LinearLayout
{
    protected BottomActionBar()
    {
        super(null);
    }
}
