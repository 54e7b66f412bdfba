/*
 * Builds a price label in code from three text views: the original price at the top left, a
 * discounted price to its right on the same row, and a smaller gray plan name anchored to the
 * original price. setPrice and setDiscountPrice each append the billing period's unit to the
 * string they are given. setDiscountPrice also turns the original price red and strikes it
 * through, so once a discount is shown the old figure stays visible as the crossed-out one.
 */
package com.obnedor.line2.upgrade;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Paint;
import android.widget.RelativeLayout;
import android.widget.TextView;

import app.database.BillingPeriod;

import app.ui.AppStyles;

public class PlanPriceTextView extends RelativeLayout {
    private final TextView originalPriceView;
    private final TextView discountPriceView;
    private final TextView planNameView;

    public PlanPriceTextView(Context context) {
        super(context);

        originalPriceView = new TextView(context);
        // The fixed id gives the two sibling views a target for their RIGHT_OF and ALIGN_LEFT
        // rules; RelativeLayout resolves those rules by sibling id, so without an id they would
        // have nothing to anchor to.
        originalPriceView.setId(612);
        originalPriceView.setTypeface(AppStyles.getDefaultTypeface());
        originalPriceView.setTextSize(18);
        originalPriceView.setPadding(0, 0, 0, 0);
        RelativeLayout.LayoutParams originalPriceLayoutParams = new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        originalPriceLayoutParams.addRule(ALIGN_PARENT_LEFT);
        originalPriceLayoutParams.addRule(ALIGN_PARENT_TOP);
        // Margins are 24dp left, 12dp top, 4dp right and 2dp bottom, so the discounted price
        // starts 4dp to the right of the original.
        originalPriceLayoutParams.setMargins(AppStyles.dpToPx(getContext(), 24), AppStyles.dpToPx(getContext(), 12), AppStyles.dpToPx(getContext(), 4), AppStyles.dpToPx(getContext(), 2));
        originalPriceView.setLayoutParams(originalPriceLayoutParams);
        this.addView(originalPriceView);

        discountPriceView = new TextView(context);
        discountPriceView.setTypeface(AppStyles.getDefaultTypeface());
        discountPriceView.setTextSize(18);
        discountPriceView.setPadding(0, 0, 0, 0);
        RelativeLayout.LayoutParams discountPriceLayoutParams = new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        discountPriceLayoutParams.addRule(RelativeLayout.ALIGN_PARENT_TOP);
        discountPriceLayoutParams.addRule(RelativeLayout.RIGHT_OF, originalPriceView.getId());
        // The discounted price has no left margin because the original price's 4dp right margin
        // already spaces them, and its 12dp top margin matches the original so both sit on one
        // row.
        discountPriceLayoutParams.setMargins(0, AppStyles.dpToPx(getContext(), 12), AppStyles.dpToPx(getContext(), 4), AppStyles.dpToPx(getContext(), 2));
        discountPriceView.setLayoutParams(discountPriceLayoutParams);
        this.addView(discountPriceView);

        planNameView = new TextView(context);
        planNameView.setTypeface(AppStyles.getDefaultTypeface());
        planNameView.setTextSize(14);
        planNameView.setTextColor(Color.GRAY);
        // The 12dp bottom padding leaves room under the plan name at the bottom of the layout, and
        // the 8dp right padding keeps its text off the right edge.
        planNameView.setPadding(0, AppStyles.dpToPx(context, 0), AppStyles.dpToPx(context, 8), AppStyles.dpToPx(context, 12));
        RelativeLayout.LayoutParams planLayoutParams = new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        // Both rules take the original price's id: the rule with verb 3 positions the name against
        // it, and ALIGN_LEFT lines the name's left edge up with the price's 24dp indent.
        planLayoutParams.addRule(3, originalPriceView.getId());
        planLayoutParams.addRule(ALIGN_LEFT, originalPriceView.getId());

        planNameView.setLayoutParams(planLayoutParams);
        this.addView(planNameView);
    }

    /**
     * The strike flag is OR-ed into the existing paint flags so other flags survive, and repeat
     * calls leave them unchanged; no method here clears the strike or the red color.
     */
    public void setDiscountPrice(String discountPrice, BillingPeriod billingPeriod) {
        this.discountPriceView.setText(discountPrice + billingPeriod.unit);
        this.originalPriceView.setPaintFlags(this.originalPriceView.getPaintFlags() | Paint.STRIKE_THRU_TEXT_FLAG);
        this.originalPriceView.setTextColor(Color.RED);
    }

    /**
     * The text is the price immediately followed by billingPeriod.unit with no separator, and a
     * null billingPeriod throws a NullPointerException on the field access.
     */
    public void setPrice(String price, BillingPeriod billingPeriod) {
        this.originalPriceView.setText(price + billingPeriod.unit);
    }

    public void setPlanName(String planName) {
        this.planNameView.setText(planName);
    }
}
