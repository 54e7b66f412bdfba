/*
 * Builds a settings row with a title of at most two lines, a checkbox on its right, and an
 * optional one-pixel divider along the bottom. The title is laid out against the checkbox by its
 * id 11, so it takes the remaining width and ellipsizes at the end. Callers set the title text and
 * color, the checked state, and a change or click listener on the checkbox. Both listener setters
 * also enable the checkbox. onDraw draws the divider only after setShowDivider(true) has turned
 * drawing on.
 */
package com.obnedor.line2.settings;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.obnedor.line2.ui.DividerDrawable;
import app.ui.AppStyles;

public class CheckboxRowView extends RelativeLayout {
    private final CheckBox checkBox;
    /**
     * Starts false, matching a ViewGroup's default of skipping onDraw, so no divider is drawn
     * until setShowDivider(true).
     */
    private boolean showDivider = false;
    private final TextView titleView;

    public CheckboxRowView(Context context) {
        super(context);

        // Create the title TextView
        this.titleView = new TextView(context);
        this.titleView.setId(592);
        this.titleView.setTypeface(AppStyles.getDefaultTypeface());
        this.titleView.setTextSize(2, 18.0f);
        this.titleView.setTextColor(-16777216);
        this.titleView.setPadding(0, 0, 0, 0);
        this.titleView.setMaxLines(2);
        this.titleView.setEllipsize(TextUtils.TruncateAt.END);

        // Layout parameters for the title TextView
        LayoutParams titleParams = new LayoutParams(-1, -2);
        int sideMargin = AppStyles.dpToPx(context, 28.0f);
        int textRightMargin = AppStyles.dpToPx(context, 8.0f);
        titleParams.setMargins(sideMargin, 0, textRightMargin, 0); // 28dp left, 8dp right margin
        // The anchor id 11 is the id the checkbox gets below; the two must stay equal.
        titleParams.addRule(0, 11); // To the left of the CheckBox
        titleParams.addRule(15); // Vertically centered
        this.titleView.setLayoutParams(titleParams);

        // Create the CheckBox
        this.checkBox = new CheckBox(context);
        this.checkBox.setId(11);

        // Layout parameters for the CheckBox
        LayoutParams checkBoxParams = new LayoutParams(-2, -2);
        int checkboxVerticalMargin = AppStyles.dpToPx(context, 24.0f);
        int checkboxRightMargin = AppStyles.dpToPx(context, 14.0f);
        checkBoxParams.setMargins(textRightMargin, checkboxVerticalMargin, checkboxRightMargin, checkboxVerticalMargin); // 8dp left, 24dp vertical margins
        checkBoxParams.addRule(11); // Align to parent's right
        checkBoxParams.addRule(15); // Vertically centered
        this.checkBox.setLayoutParams(checkBoxParams);

        // Add views to the RelativeLayout
        addView(this.checkBox);
        addView(this.titleView);
    }

    @Override
    public final void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (this.showDivider) {
            // One-pixel divider along the bottom edge
            Drawable da = DividerDrawable.getInstance();
            // The bounds cover the last pixel row. Example: a 120px-tall row gets a divider from
            // y=119 to y=120.
            da.setBounds(0, this.getHeight() - 1, this.getWidth(), this.getHeight());
            da.draw(canvas);
        }
    }

    public void setOnCheckedChangeListener(CompoundButton.OnCheckedChangeListener listener) {
        // Also enables the checkbox; nothing in this class disables it, so this only matters if a
        // caller did.
        this.checkBox.setOnCheckedChangeListener(listener);
        this.checkBox.setEnabled(true);
    }

    public void setOnClickSwitchListener(View.OnClickListener switchOnClickListener) {
        this.checkBox.setOnClickListener(switchOnClickListener);
        this.checkBox.setEnabled(true);
    }

    public void setShowDivider(boolean showDivider) {
        // Acts only on a change; clearing the will-not-draw flag is what lets onDraw run and paint
        // the divider.
        if (showDivider != this.showDivider) {
            this.showDivider = showDivider;
            this.setWillNotDraw(!showDivider);
        }
    }

    /**
     * Color.parseColor throws IllegalArgumentException on text it can't parse; null restores the
     * default color the constructor sets.
     */
    public void setTitleColor(String color) {
        if (color != null) {
            this.titleView.setTextColor(Color.parseColor(color));
        } else {
            this.titleView.setTextColor(-16777216);
        }
    }

    public void setTitleText(int resId) {
        this.titleView.setText(resId);
    }

    public void setTitleText(String text) {
        this.titleView.setText(text);
    }

    /**
     * setChecked calls any listener set through setOnCheckedChangeListener when the state actually
     * changes, so a change made from code is reported like a user tap.
     */
    public void setToggle(boolean on) {
        this.checkBox.setChecked(on);
    }
}
