/*
 * Builds a settings row in code, with a title at top left, a small centred icon below it and a
 * grey detail line beside the icon. The setters only swap the text, colour or drawable of these
 * three views.
 */
package com.obnedor.line2.settings;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;


import app.ui.AppStyles;

public class SelectedColorRowView extends RelativeLayout {
    private final TextView titleView;
    private final ImageView iconView;
    private final TextView detailView;

    public SelectedColorRowView(Context context) {
        super(context);
        titleView = new TextView(context);
        // The ids 2798, 1642 and 9152 let the RelativeLayout rules below place the views relative
        // to each other.
        titleView.setId(2798);
        titleView.setTypeface(AppStyles.getDefaultTypeface());
        // Unit 2 is TypedValue.COMPLEX_UNIT_SP, so the title is 18sp, and -16777216 is opaque
        // black.
        titleView.setTextSize(2, 18.0f);
        titleView.setTextColor(-16777216);
        titleView.setPadding(0, 0, 0, 0);
        LayoutParams layoutParams = new LayoutParams(-2, -2);
        // Rules 9 and 10 are ALIGN_PARENT_LEFT and ALIGN_PARENT_TOP, and -2 is WRAP_CONTENT.
        layoutParams.addRule(9);
        layoutParams.addRule(10);
        layoutParams.setMargins(AppStyles.dpToPx(getContext(), 24.0f), AppStyles.dpToPx(getContext(), 12.0f), AppStyles.dpToPx(getContext(), 4.0f), AppStyles.dpToPx(getContext(), 2.0f));
        addView(titleView, layoutParams);
        iconView = new ImageView(context);
        iconView.setId(1642);
        iconView.setScaleType(ImageView.ScaleType.CENTER);
        iconView.setMinimumHeight(AppStyles.dpToPx(getContext(), 12.0f));
        iconView.setMinimumWidth(AppStyles.dpToPx(getContext(), 12.0f));
        LayoutParams layoutParams2 = new LayoutParams(-2, -2);
        // The icon goes below the title (3), with left edges aligned (5) and its bottom aligned
        // with the detail view (8). The detail view is added later, which works because
        // RelativeLayout resolves these rules by id at layout time.
        layoutParams2.addRule(3, 2798);
        layoutParams2.addRule(5, 2798);
        layoutParams2.addRule(8, 9152);
        layoutParams2.setMargins(0, AppStyles.dpToPx(getContext(), 4.0f), AppStyles.dpToPx(getContext(), 8.0f), 0);
        addView(iconView, layoutParams2);
        detailView = new TextView(context);
        detailView.setId(9152);
        detailView.setTypeface(AppStyles.getDefaultTypeface());
        detailView.setTextSize(2, 14.0f);
        // -7829368 is opaque grey (0xFF888888), and 14sp keeps the detail smaller than the title.
        detailView.setTextColor(-7829368);
        detailView.setPadding(0, AppStyles.dpToPx(context, 0.0f), AppStyles.dpToPx(context, 8.0f), AppStyles.dpToPx(context, 12.0f));
        LayoutParams layoutParams3 = new RelativeLayout.LayoutParams(-2, -2);
        layoutParams3.addRule(3, 2798);
        // The detail view sits below the title and to the right of the icon (rule 1 is RIGHT_OF).
        layoutParams3.addRule(1, 1642);
        addView(detailView, layoutParams3);
    }

    public void setDetailText(int i) {
        detailView.setText(i);
    }

    public void setDetailText(CharSequence charSequence) {
        detailView.setText(charSequence);
    }

    public void setImageViewDrawable(Drawable drawable) {
        iconView.setImageDrawable(drawable);
    }

    public void setTitleText(int i) {
        titleView.setText(i);
    }

    public void setTitleText(String str) {
        titleView.setText(str);
    }

    /**
     * Color.parseColor accepts forms such as #RRGGBB and throws IllegalArgumentException for
     * anything it cannot parse.
     */
    public void setTitleTextColor(String str) {
        titleView.setTextColor(Color.parseColor(str));
    }
}
