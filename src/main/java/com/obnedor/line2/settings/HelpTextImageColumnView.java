/*
 * A list-row view that stacks a title above a detail line, places an accent-tinted icon at the end
 * and can draw a one-pixel divider along its bottom. The constructor builds all three children in
 * code and ties their positions together through view ids, while setShowDivider decides whether
 * onDraw runs at all. Callers fill it through the text setters, setImage and the hide methods.
 */
package com.obnedor.line2.settings;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.obnedor.line2.NumberManager;
import com.obnedor.line2.R;

import app.theme.ThemeManager;
import app.ui.AppStyles;
import com.obnedor.line2.ui.DividerDrawable;

public class HelpTextImageColumnView extends RelativeLayout {
    private final TextView detailView;
    private final ImageView imageView;
    private boolean dividerVisible = false;
    private final TextView titleView;

    /**
     * Sets the image resource.
     * @param resourceId   the resource to show
     */
    public void setImage(int resourceId) {
        // SRC_IN keeps the drawable's shape and paints every visible pixel in the accent color;
        // the color is read on each call, so a later theme change shows only once setImage is
        // called again.
        imageView.setImageResource(resourceId);

        ThemeManager.getInstance();
        int accentColor = Color.parseColor(NumberManager.getInstance()
                .getThemeOrDefault()
                .getAccentColorHex());

        imageView.setColorFilter(accentColor, PorterDuff.Mode.SRC_IN);
    }

    public HelpTextImageColumnView(Context context) {
        super(context);

        this.titleView = new TextView(context);
        this.titleView.setId(R.id.item_control_value);
        titleView.setTypeface(AppStyles.getDefaultTypeface());
        titleView.setTextSize(TypedValue.COMPLEX_UNIT_SP,18);
        this.titleView.setTextColor(Color.BLACK);
        this.titleView.setGravity(8388623);
        this.titleView.setPadding(AppStyles.dpToPx(getContext(), 10), 0, AppStyles.dpToPx(getContext(),24), 0);
        LayoutParams layoutParams = new LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT
        );
        // The image is added after this view, but RelativeLayout resolves anchors by id at layout
        // time, so the order of addView calls does not matter.
        layoutParams.addRule(RelativeLayout.RIGHT_OF, R.id.imageView_content);
        layoutParams.addRule(RelativeLayout.ALIGN_PARENT_START);
        layoutParams.setMargins(
                AppStyles.dpToPx(getContext(), 12),
                AppStyles.dpToPx(getContext(), 8),
                AppStyles.dpToPx(getContext(), 4),
                AppStyles.dpToPx(getContext(), 8));
        this.titleView.setLayoutParams(layoutParams);
        addView(this.titleView);


        this.detailView = new TextView(context);
        this.detailView.setId(R.id.item_control_detail);
        detailView.setTypeface(AppStyles.getDefaultTypeface());
        detailView.setTextSize(TypedValue.COMPLEX_UNIT_SP,14);
        detailView.setPadding(AppStyles.dpToPx(getContext(), 10), 0, AppStyles.dpToPx(getContext(),24), 0);
        this.detailView.setTextColor(Color.GRAY);
        LayoutParams layoutParams2 = new LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT
        );
        // Anchoring to the title's id keeps the detail line directly under the title.
        layoutParams2.addRule(RelativeLayout.BELOW, R.id.item_control_value);
        layoutParams2.addRule(RelativeLayout.ALIGN_PARENT_START);
        layoutParams2.setMargins(
                AppStyles.dpToPx(getContext(), 12),
                AppStyles.dpToPx(getContext(), 0),
                AppStyles.dpToPx(getContext(), 4),
                AppStyles.dpToPx(getContext(), 8));

        this.detailView.setLayoutParams(layoutParams2);
        addView(this.detailView);

        this.imageView = new ImageView(context);
        this.imageView.setId(R.id.imageView_content);
        imageView.setTextAlignment(View.TEXT_ALIGNMENT_VIEW_END);
        // 80 x 80 is in raw pixels, unlike the dp-converted margins, so the icon's physical size
        // varies with screen density.
        LayoutParams layoutParams4 = new LayoutParams(80, 80);
        layoutParams4.addRule(RelativeLayout.ALIGN_PARENT_END);
        layoutParams4.addRule(RelativeLayout.ALIGN_PARENT_TOP);
        layoutParams4.addRule(RelativeLayout.CENTER_IN_PARENT);
        layoutParams4.setMargins(AppStyles.dpToPx(getContext(), 24), AppStyles.dpToPx(getContext(), 12), AppStyles.dpToPx(getContext(), 24), AppStyles.dpToPx(getContext(), 4));
        imageView.setLayoutParams(layoutParams4);
        addView(imageView);
    }

    public final TextView getTitleView() {
        return this.titleView;
    }

    public final void hideDetailText() {
        // GONE removes the detail line from layout instead of leaving blank space.
        this.detailView.setVisibility(View.GONE);
    }

    public final void hideTitleText() {
        this.titleView.setVisibility(View.GONE);
    }

    @Override
    public final void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // The shared DividerDrawable gets fresh bounds on every draw: one pixel high, full width,
        // at the bottom edge.
        if (this.dividerVisible) {
            DividerDrawable dividerDrawable = DividerDrawable.getInstance();
            dividerDrawable.setBounds(0, getHeight() - 1, getWidth(), getHeight());
            dividerDrawable.draw(canvas);
        }
    }

    public void setDetailText(int detail) {
        this.detailView.setText(detail);
    }

    public void setDetailText(CharSequence detail) {
        this.detailView.setText(detail);
    }

    public void setShowDivider(boolean showDivider) {
        if (showDivider != this.dividerVisible) {
            this.dividerVisible = showDivider;
            // As a ViewGroup this view skips onDraw while willNotDraw is set, so clearing it is
            // what lets the divider appear; the equality check avoids redundant updates.
            setWillNotDraw(!showDivider);
        }
    }

    /**
     * The int overloads here and in setDetailText take string resource ids.
     */
    public void setTitleText(int detail) {
        this.titleView.setText(detail);
    }

    public void setTitleText(String detail) {
        this.titleView.setText(detail);
    }
}
