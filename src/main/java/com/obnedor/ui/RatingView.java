/*
 * Centres one RatingBar in a LinearLayout and exposes its value as an int.
 */
package com.obnedor.ui;

import android.content.Context;
import android.view.Gravity;
import android.widget.LinearLayout;
import android.widget.RatingBar;

/**
 * Five-star picker of the call quality rating dialog; 0 means no star was chosen.
 */
public class RatingView extends LinearLayout {
    private final RatingBar ratingBar;

    public RatingView(Context context) {
        super(context);
        setGravity(Gravity.CENTER);
        ratingBar = new RatingBar(context);
        ratingBar.setNumStars(5);
        // A step of 1 allows only whole stars, so the int cast in getRating loses nothing, and
        // values run from 0 to 5.
        ratingBar.setStepSize(1f);
        addView(ratingBar, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
    }

    public int getRating() {
        return (int) ratingBar.getRating();
    }
}
