/*
 * Builds the sign-up completed screen in code as a RelativeLayout column: title, subtitle, plan,
 * number, an action button, and a link that starts hidden. Each view gets a fixed id so the next
 * one can be placed BELOW it. Colours, sizes and the button background switch on the platform
 * reported by NumberManager. After construction, callers fill in the plan and number text and
 * attach the button and link handlers through the public setters.
 */
package com.obnedor.line2.signup;

import android.content.Context;
import android.graphics.Color;
import android.util.TypedValue;
import android.view.View;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.obnedor.line2.NumberManager;

import app.database.PlatformConfig;

import com.obnedor.line2.localization.Localizer;

import app.ui.AppStyles;

public class SignupCompletedView extends RelativeLayout {

    private Button actionButton;
    private TextView linkText;
    private TextView numberText;
    private TextView planText;
    private TextView subtitleText;
    private TextView titleText;

    public SignupCompletedView(Context context) {
        super(context);
        // 48dp outer margins and 8dp gaps, converted to pixels once and used by every LayoutParams
        // below.
        final int large = AppStyles.dpToPx(context, 48f);
        final int small = AppStyles.dpToPx(context, 8f);

        // Line2 gets one background colour, and every other platform gets a second one.
        setBackgroundColor(NumberManager.getInstance().getPlatform().source == PlatformConfig.Line2 ? context.getResources().getColor(2131034256) : context.getResources().getColor(2131034810));

        titleText = new TextView(context);
        // The ids 8573, 197, 557, 9987 and 274 are what the BELOW rules refer to; changing one
        // means changing the rule that names it.
        titleText.setId(8573);
        titleText.setText(2131821448);
        titleText.setTypeface(AppStyles.getLightTypeface());
        if (NumberManager.getInstance().getPlatform().source == PlatformConfig.Line2) {
            titleText.setTextColor(Color.WHITE);
            titleText.setTextSize(TypedValue.COMPLEX_UNIT_SP, 24);
        } else {
            titleText.setTextColor(getResources().getColor(2131034783));
            titleText.setTextSize(TypedValue.COMPLEX_UNIT_SP, 28);
        }

        LayoutParams params = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        params.addRule(ALIGN_PARENT_TOP);
        params.addRule(CENTER_HORIZONTAL);
        // A 48dp top margin pushes the title down; it has no bottom margin because the subtitle's
        // own margins space it.
        params.setMargins(large, large, large, 0);
        addView(titleText, params);

        subtitleText = new TextView(context);
        subtitleText.setId(197);
        subtitleText.setText(2131821447);
        subtitleText.setTypeface(AppStyles.getLightTypeface());
        subtitleText.setTextSize(TypedValue.COMPLEX_UNIT_SP, 20);
        // Like its neighbours, the subtitle branches on Line2: only Line2 gets white text.
        if (NumberManager.getInstance().getPlatform().source == PlatformConfig.Line2) {
            subtitleText.setTextColor(Color.WHITE);
        } else {
            subtitleText.setTextColor(getResources().getColor(2131034260));
        }

        // Each view gets a fresh LayoutParams; reusing the old object would carry the previous
        // view's rules and margins over to the next view.
        params = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        params.addRule(BELOW, 8573);
        params.addRule(CENTER_HORIZONTAL);
        params.setMargins(small, small, small, small);
        addView(subtitleText, params);

        // Plan and number start empty until setPlan and setNumber fill them.
        planText = new TextView(context);
        planText.setId(557);
        planText.setTypeface(AppStyles.getBoldTypeface());
        if (NumberManager.getInstance().getPlatform().source == PlatformConfig.Line2) {
            planText.setTextColor(Color.WHITE);
            planText.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
        } else {
            planText.setTextColor(getResources().getColor(2131034260));
            planText.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
        }

        params = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        params.addRule(BELOW, 197);
        params.addRule(CENTER_HORIZONTAL);
        params.setMargins(large, small, large, 0);
        addView(planText, params);

        numberText = new TextView(context);
        numberText.setId(9987);
        numberText.setTypeface(AppStyles.getDefaultTypeface());
        if (NumberManager.getInstance().getPlatform().source == PlatformConfig.Line2) {
            numberText.setTextColor(Color.WHITE);
            numberText.setTextSize(TypedValue.COMPLEX_UNIT_SP, 18);
        } else {
            numberText.setTextColor(getResources().getColor(2131034260));
            numberText.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
        }

        params = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        params.addRule(BELOW, 557);
        params.addRule(CENTER_HORIZONTAL);
        // A zero top margin keeps the number close under the plan line, with an 8dp gap before the
        // button.
        params.setMargins(large, 0, large, small);
        addView(numberText, params);

        actionButton = new Button(context);
        actionButton.setId(274);
        // The button background has three cases: Line2, eVoice, and every other platform.
        if (NumberManager.getInstance().getPlatform().source == PlatformConfig.Line2) {
            actionButton.setBackgroundResource(2131165817);
        } else if (NumberManager.getInstance().getPlatform().source == PlatformConfig.eVoice) {
            actionButton.setBackgroundResource(2131165884);
        } else {
            actionButton.setBackgroundResource(2131165886);
        }
        actionButton.setTextColor(Color.WHITE);

        // Line2 stretches the button across the parent between the 48dp margins; other platforms
        // get a fixed 277 by 50 dp button with 16sp text kept in its given case.
        if (NumberManager.getInstance().getPlatform().source == PlatformConfig.Line2) {
            params = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
        } else {
            actionButton.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
            actionButton.setAllCaps(false);
            params = new LayoutParams(AppStyles.dpToPx(context, 277), AppStyles.dpToPx(context, 50));
        }
        // Unlike the text views, the button gets no CENTER_HORIZONTAL rule, so a fixed-width
        // button sits against the start margin.
        params.addRule(BELOW, 9987);
        params.setMargins(large, small, large, small);
        addView(actionButton, params);

        this.linkText = new TextView(context);
        // The label text comes through Localizer, not through a resource id set on the view as
        // with the other labels.
        this.linkText.setText(Localizer.getInstance().getString(2131821461));
        this.linkText.setTypeface(AppStyles.getDefaultTypeface());
        this.linkText.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
        this.linkText.setTextColor(context.getResources().getColor(2131034254));
        // Stays hidden, with no id and no click handler, until showLink is called.
        this.linkText.setVisibility(GONE);

        params = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        params.addRule(BELOW, 274);
        params.addRule(CENTER_HORIZONTAL);

        addView(this.linkText, params);
    }

    /**
     * Makes the link visible and attaches the handler; each call replaces the previous listener.
     */
    public final void showLink(View.OnClickListener listener) {
        this.linkText.setVisibility(VISIBLE);
        this.linkText.setOnClickListener(listener);
    }

    public void setNumber(String number) {
        this.numberText.setText(number);
    }

    public void setPlan(String plan) {
        this.planText.setText(plan);
    }

    /**
     * Sets the button label and its click handler, replacing any earlier handler.
     */
    public void setupButton(String text, View.OnClickListener listener) {
        actionButton.setText(text);
        actionButton.setOnClickListener(listener);
    }
}
