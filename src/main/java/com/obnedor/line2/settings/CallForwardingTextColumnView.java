package com.obnedor.line2.settings;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.util.TypedValue;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.obnedor.line2.ui.DividerDrawable;
import app.ui.AppStyles;

/**
 * Custom view to display a two column text layout used in Call Forwarding list
 */
public class CallForwardingTextColumnView extends RelativeLayout {

    private final TextView titleView, detailView;
    private boolean showDivider = false;

    public CallForwardingTextColumnView(Context context) {
        super(context);

        // Create the title
        titleView = new TextView(context);
        titleView.setId(592);
        titleView.setTypeface(AppStyles.getDefaultTypeface());
        titleView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 18f);
        titleView.setTextColor(Color.BLACK);
        titleView.setGravity(8388623);
        titleView.setPadding(AppStyles.dpToPx(getContext(), 10), 0, 0, 0);
        LayoutParams titleLayoutParams = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        // Both columns also reference id 8546, which is not set by this view. RelativeLayout
        // ignores a rule whose anchor is not a sibling.
        titleLayoutParams.addRule(RelativeLayout.RIGHT_OF, 8546);
        titleLayoutParams.addRule(RelativeLayout.ALIGN_PARENT_START);
        titleLayoutParams.setMargins(AppStyles.dpToPx(getContext(), 12), AppStyles.dpToPx(getContext(), 8), AppStyles.dpToPx(getContext(), 4), AppStyles.dpToPx(getContext(), 8));
        titleView.setLayoutParams(titleLayoutParams);
        addView(titleView);

        // Create the detail
        detailView = new TextView(context);
        detailView.setId(5012);
        detailView.setTypeface(AppStyles.getDefaultTypeface());
        detailView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 18f);
        detailView.setTextColor(Color.GRAY);
        detailView.setGravity(8388623);
        detailView.setTextAlignment(TEXT_ALIGNMENT_VIEW_END);
        LayoutParams detailLayoutParams = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        detailLayoutParams.addRule(RelativeLayout.RIGHT_OF, 8546);
        // The detail is anchored after the title through its id, 592. The two ids must stay
        // distinct within this layout.
        detailLayoutParams.addRule(RelativeLayout.END_OF, 592);
        detailLayoutParams.addRule(RelativeLayout.ALIGN_PARENT_END);
        detailLayoutParams.setMargins(AppStyles.dpToPx(getContext(), 4), AppStyles.dpToPx(getContext(), 8), AppStyles.dpToPx(getContext(), 12), AppStyles.dpToPx(getContext(), 8));
        detailView.setPadding(AppStyles.dpToPx(getContext(), 10), 0, 0, 0);
        detailView.setLayoutParams(detailLayoutParams);
        addView(detailView);

    }


    @Override
    public final void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // onDraw runs only once setShowDivider(true) has turned drawing on through
        // setWillNotDraw(false).
        if (!showDivider) return;
        DividerDrawable divider = DividerDrawable.create();

        // The divider covers only the last pixel row, so a view 48 px tall draws it from y 47 to
        // 48.
        divider.setBounds(0, getHeight() - 1, getWidth(), getHeight());
        divider.draw(canvas);
    }

    /**
     * Set the detail text with a string resource
     *
     * @param resId The resource id read from
     */
    public void setDetailText(int resId) {
        detailView.setText(resId);
    }

    /**
     * Set the detail text with a character sequence
     *
     * @param text The character sequence
     */
    public void setDetailText(CharSequence text) {
        detailView.setText(text);
    }

    /**
     * Set whether there is a divider (default false)
     *
     * @param showDivider Whether to show a divider at the bottom
     */
    public void setShowDivider(boolean showDivider) {
        // Returning early on an unchanged value avoids a redundant setWillNotDraw call.
        if (showDivider == this.showDivider) return;
        this.showDivider = showDivider;
        this.setWillNotDraw(!showDivider);
    }

    /**
     * Set the title text with a string resource
     *
     * @param resId The string resource id
     */
    public void setTitleText(int resId) {
        titleView.setText(resId);
    }

    /**
     * Set the title with a string
     *
     * @param string The string
     */
    public void setTitleText(String string) {
        titleView.setText(string);
    }
}
