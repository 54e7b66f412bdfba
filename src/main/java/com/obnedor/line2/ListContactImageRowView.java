/*
 * Builds a RelativeLayout row whose first child is a 48 dp square ImageView held at the left edge
 * and vertically centred by default. Subclasses add their own views and can place them against the
 * image's fixed id. The two alignment methods switch the image between centred and top-pinned by
 * editing the layout params it already has.
 */
package com.obnedor.line2;

import android.content.Context;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import app.ui.AppStyles;

/**
 * Base list row with a contact image (id 38710) at its left; subclasses place their views to the
 * right of it.
 */
abstract class ListContactImageRowView extends RelativeLayout {
    /**
     * Created once in the constructor and never replaced, so the getter always returns this same
     * view.
     */
    private final ImageView contactImageView;

    ListContactImageRowView(Context context) {
        super(context);
        this.contactImageView = new ImageView(context);
        this.contactImageView.setId(38710);
        int size = AppStyles.dpToPx(context, 48.0f);
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(size, size);
        params.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
        params.addRule(RelativeLayout.CENTER_VERTICAL);
        addView(this.contactImageView, params);
    }

    public final ImageView getContactImageView() {
        return this.contactImageView;
    }

    /** Centres the contact image vertically in the row again. */
    public final void resetContactImageAlignment() {
        RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) this.contactImageView.getLayoutParams();
        // Passing 0 removes a rule. Each alignment method clears the other vertical rule before
        // adding its own, so CENTER_VERTICAL and ALIGN_PARENT_TOP are never both active.
        params.addRule(RelativeLayout.ALIGN_PARENT_TOP, 0);
        params.addRule(RelativeLayout.CENTER_VERTICAL);
        this.contactImageView.setLayoutParams(params);
    }

    /** Pins the contact image to the top of the row. */
    public final void setContactImageAlignmentTop() {
        RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) this.contactImageView.getLayoutParams();
        params.addRule(RelativeLayout.CENTER_VERTICAL, 0);
        params.addRule(RelativeLayout.ALIGN_PARENT_TOP);
        this.contactImageView.setLayoutParams(params);
    }
}
