/*
 * Base launch layout whose onLaunchComplete is final and empty, so calling it does nothing at this
 * level.
 */
package com.obnedor.line2;

import android.widget.RelativeLayout;

import app.database.LaunchCompleteListener;

public class LaunchView extends RelativeLayout implements LaunchCompleteListener {
    @Override
    public final void onLaunchComplete() {
    }

    protected LaunchView() {
        super(null);
    }
}
