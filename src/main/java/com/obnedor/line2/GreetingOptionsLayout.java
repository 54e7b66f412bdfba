/*
 * Builds the greeting options view tree in code, stacked top to bottom in a RelativeLayout. The
 * stack is a vertical radio group with two options, a strip holding an indeterminate spinner and a
 * horizontal progress bar, a play button, a done button and a spacer. Each child is placed below
 * the one before it by view id, so every id set here must stay unique in the layout and match the
 * rules that name it. Callers reach the group, bars and buttons through package fields, and switch
 * the buttons through the two setters, which pair enabled state with a text colour.
 */
package com.obnedor.line2;

import androidx.fragment.app.FragmentActivity;
import android.util.AttributeSet;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;

import app.ui.AppStyles;

final class GreetingOptionsLayout extends RelativeLayout {
    private View divider;
    private RadioButton firstOption;
    RadioGroup optionGroup;
    ProgressBar progressBar;
    Button doneButton;
    Button playButton;
    private RadioButton secondOption;
    ProgressBar spinner;

    public GreetingOptionsLayout(FragmentActivity activity) {
        super(activity);
        // Spacing in pixels: 16 dp for side margins and the strip height, 12 dp for the radio
        // group margins, and 8 dp for the bottom spacer.
        int dpToPx = AppStyles.dpToPx(activity, 16.0f);
        int dpToPx2 = AppStyles.dpToPx(activity, 12.0f);
        int dpToPx3 = AppStyles.dpToPx(activity, 8.0f);
        this.optionGroup = new RadioGroup(activity);
        this.optionGroup.setId(7112);
        // Orientation 1 is LinearLayout.VERTICAL, so the two options stack one above the other.
        this.optionGroup.setOrientation(1);
        // -1 and -2 are MATCH_PARENT and WRAP_CONTENT, so the group spans the full width and takes
        // the height of its options.
        RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(-1, -2);
        // Rules 10 and 9 are ALIGN_PARENT_TOP and ALIGN_PARENT_LEFT, which pin the group to the
        // top-left corner.
        layoutParams.addRule(10);
        layoutParams.addRule(9);
        layoutParams.setMargins(dpToPx2, 0, dpToPx2, 0);
        addView(this.optionGroup, layoutParams);
        this.firstOption = new RadioButton(activity);
        this.firstOption.setId(32900);
        this.firstOption.setTypeface(AppStyles.getDefaultTypeface());
        // Unit 2 is TypedValue.COMPLEX_UNIT_SP, so the 18 size scales with the user's font
        // setting.
        this.firstOption.setTextSize(2, 18.0f);
        this.firstOption.setText(2131820544);
        LinearLayout.LayoutParams layoutParams2 = new LinearLayout.LayoutParams(-1, -2);
        this.optionGroup.addView(this.firstOption, layoutParams2);
        this.secondOption = new RadioButton(activity);
        this.secondOption.setId(61761);
        this.secondOption.setTypeface(AppStyles.getDefaultTypeface());
        this.secondOption.setTextSize(2, 18.0f);
        this.secondOption.setText(2131820774);
        LinearLayout.LayoutParams layoutParams3 = new LinearLayout.LayoutParams(-1, -2);
        this.optionGroup.addView(this.secondOption, layoutParams3);
        RelativeLayout relativeLayout = new RelativeLayout(activity);
        relativeLayout.setId(1943);
        this.spinner = new ProgressBar(activity);
        this.spinner.setId(41223);
        this.spinner.setIndeterminateDrawable(getResources().getDrawable(2131165847));
        this.spinner.setIndeterminate(true);
        // Visibility 8 is View.GONE. Both bars start hidden and take no space until made visible.
        this.spinner.setVisibility(8);
        RelativeLayout.LayoutParams layoutParams4 = new RelativeLayout.LayoutParams(-1, -1);
        relativeLayout.addView(this.spinner, layoutParams4);
        this.progressBar = new ProgressBar(activity, (AttributeSet) null, 16842872);
        this.progressBar.setIndeterminate(false);
        this.progressBar.setProgressDrawable(getResources().getDrawable(2131165846));
        this.progressBar.setVisibility(8);
        this.progressBar.setProgress(0);
        RelativeLayout.LayoutParams layoutParams5 = new RelativeLayout.LayoutParams(-1, -1);
        // Rule 3 is BELOW, so the progress bar sits under the spinner's id inside the strip.
        layoutParams5.addRule(3, 41223);
        relativeLayout.addView(this.progressBar, layoutParams5);
        // The strip is a fixed 16 dp tall, placed below the radio group through its id 7112.
        RelativeLayout.LayoutParams layoutParams6 = new RelativeLayout.LayoutParams(-1, dpToPx);
        layoutParams6.setMargins(dpToPx, 0, dpToPx, 0);
        layoutParams6.addRule(3, 7112);
        addView(relativeLayout, layoutParams6);
        this.playButton = new Button(activity);
        this.playButton.setId(55881);
        this.playButton.setTypeface(AppStyles.getDefaultTypeface());
        this.playButton.setTextSize(2, 18.0f);
        // -65536 is opaque red (0xFFFF0000), the same value setPlayButtonEnabled restores when
        // enabling.
        this.playButton.setTextColor(-65536);
        this.playButton.setText(2131821364);
        RelativeLayout.LayoutParams layoutParams7 = new RelativeLayout.LayoutParams(-1, -2);
        layoutParams7.addRule(9);
        // The play button is anchored below the strip through id 1943, so changing that id needs
        // the same change here.
        layoutParams7.addRule(3, 1943);
        layoutParams7.setMargins(dpToPx, 0, dpToPx, 0);
        addView(this.playButton, layoutParams7);
        this.doneButton = new Button(activity);
        this.doneButton.setId(81952);
        this.doneButton.setTypeface(AppStyles.getDefaultTypeface());
        this.doneButton.setTextSize(2, 18.0f);
        this.doneButton.setText(2131821331);
        // Done starts disabled in light grey (-3355444, 0xFFCCCCCC), the same pair
        // setDoneButtonEnabled(false) applies.
        this.doneButton.setEnabled(false);
        this.doneButton.setTextColor(-3355444);
        RelativeLayout.LayoutParams layoutParams8 = new RelativeLayout.LayoutParams(-1, -2);
        layoutParams8.addRule(9);
        layoutParams8.addRule(3, 55881);
        layoutParams8.setMargins(dpToPx, 0, dpToPx, 0);
        addView(this.doneButton, layoutParams8);
        this.divider = new View(activity);
        this.divider.setId(6631);
        // Transparent 8 dp spacer that adds room under the done button, which it is anchored below
        // through id 81952.
        this.divider.setBackgroundColor(0);
        RelativeLayout.LayoutParams layoutParams9 = new RelativeLayout.LayoutParams(-1, dpToPx3);
        layoutParams9.addRule(9);
        layoutParams9.addRule(3, 81952);
        addView(this.divider, layoutParams9);
    }

    /**
     * Keeps enabled state and text colour in step: black (-16777216) when enabled, and the
     * constructor's light grey when disabled.
     */
    public final void setDoneButtonEnabled(boolean z) {
        if (z) {
            this.doneButton.setEnabled(true);
            this.doneButton.setTextColor(-16777216);
        } else {
            this.doneButton.setEnabled(false);
            this.doneButton.setTextColor(-3355444);
        }
    }

    /**
     * Enabled text is the constructor's red. Disabled text takes its colour from a resource rather
     * than a literal.
     */
    public final void setPlayButtonEnabled(boolean z) {
        if (z) {
            this.playButton.setEnabled(true);
            this.playButton.setTextColor(-65536);
            return;
        }
        this.playButton.setEnabled(false);
        this.playButton.setTextColor(getResources().getColor(2131034767));
    }
}
