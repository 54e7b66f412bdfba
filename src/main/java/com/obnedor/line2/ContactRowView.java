/*
 * Builds a contact list row in code on top of ListContactImageRowView: a bold name, up to two
 * lines of detail, a time, a single-line subtitle and a 1 dp gray separator, placed relative to
 * one another through the ids assigned in the constructor. Setters fill in the text.
 * applyHighlight switches between a white, black and bold look and the default look, and
 * setVisibility shows or hides the parts together.
 */
package com.obnedor.line2;

import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatTextView;
import androidx.fragment.app.FragmentActivity;

import app.ui.AppStyles;

final class ContactRowView extends ListContactImageRowView {

    private AppCompatTextView detailView;
    private AppCompatTextView nameView;
    private TextView subtitleView;
    private TextView timeView;


    public final void applyHighlight(boolean highlight){
        // This gray is used only to restore the time text when the highlight is removed.
        int textColor = AppStyles.grayTextColor;

        if (highlight) {
            setBackgroundColor(Color.WHITE);
            nameView.setTextColor(Color.BLACK);
            nameView.setTypeface(AppStyles.getBoldTypeface());
            timeView.setTypeface(AppStyles.getBoldTypeface());
            timeView.setTextColor(Color.BLACK);
        } else {
            // Unhighlighted rows drop the background drawable entirely instead of painting another
            // color.
            setBackgroundDrawable(null);
            nameView.setTextColor(AppStyles.darkTextColor);
            nameView.setTypeface(AppStyles.getDefaultTypeface());
            timeView.setTypeface(AppStyles.getDefaultTypeface());
            timeView.setTextColor(textColor);
        }
    }

    public final void setSubtitle(String text){
        subtitleView.setText(text);
    }

    public final void setSubtitleColor(String text){
        // Color.parseColor accepts forms such as #RRGGBB and throws IllegalArgumentException for
        // strings it cannot parse.
        subtitleView.setTextColor(Color.parseColor(text));
    }

    public final void setName(CharSequence text){
        nameView.setText(text);
    }

    public final void setDetail(CharSequence text){
        detailView.setText(text);
    }

    public final void setTime(CharSequence text){
        timeView.setText(text);
    }

    @Override
    public final void setVisibility(int value){
        // The name, detail and time views receive the value before the row itself does.
        nameView.setVisibility(value);
        detailView.setVisibility(value);
        timeView.setVisibility(value);
        super.setVisibility(value);
    }

    public ContactRowView(FragmentActivity activity) {
        super(activity);

        getContactImageView().setBackgroundResource(2131165382);

        nameView = new AppCompatTextView(activity);
        // The views get fixed ids because the layout rules below refer to them: detail is placed
        // against 11398, the name; time and subtitle against 8762, the detail; subtitle also
        // against 33467, the time; and the separator against 33467.
        nameView.setId(11398);
        nameView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 17.0f);
        nameView.setTypeface(AppStyles.getBoldTypeface());
        nameView.setSingleLine(true);
        nameView.setEllipsize(TextUtils.TruncateAt.END);
        // -2 for both sizes is WRAP_CONTENT; the separator below uses -1, MATCH_PARENT, for its
        // width.
        RelativeLayout.LayoutParams nameParams = new RelativeLayout.LayoutParams(-2, -2);
        nameParams.addRule(1, 38710);
        nameParams.addRule(10);
        // Margins are converted from dp so the spacing stays the same across screen densities.
        nameParams.setMargins(AppStyles.dpToPx(activity, 8.0f), AppStyles.dpToPx(activity, 4.0f), AppStyles.dpToPx(activity, 8.0f), 0);
        nameView.setLayoutParams(nameParams);
        addView(nameView);
        detailView = new AppCompatTextView(activity);
        detailView.setId(8762);
        detailView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15.0f);
        detailView.setTypeface(AppStyles.getDefaultTypeface());
        detailView.setTextColor(Color.rgb(102, 102, 102));
        detailView.setGravity(48);
        // Detail text may wrap to two lines before it is cut off with a trailing ellipsis.
        detailView.setMaxLines(2);
        detailView.setEllipsize(TextUtils.TruncateAt.END);
        RelativeLayout.LayoutParams detailParams = new RelativeLayout.LayoutParams(-2, -2);
        detailParams.addRule(1, 38710);
        detailParams.addRule(3, 11398);
        detailParams.addRule(11);
        detailParams.setMargins(AppStyles.dpToPx(activity, 8.0f), AppStyles.dpToPx(activity, 0.0f), AppStyles.dpToPx(activity, 16.0f), AppStyles.dpToPx(activity, 8.0f));
        detailView.setLayoutParams(detailParams);
        addView(detailView);
        timeView = new TextView(activity);
        timeView.setId(33467);
        timeView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15.0f);
        timeView.setTypeface(AppStyles.getBoldTypeface());
        timeView.setTextColor(Color.rgb(102, 102, 102));
        RelativeLayout.LayoutParams timeParams = new RelativeLayout.LayoutParams(-2, -2);
        timeParams.addRule(11);
        timeParams.addRule(3, 8762);
        timeParams.setMargins(AppStyles.dpToPx(activity, 4.0f), AppStyles.dpToPx(activity, 4.0f), AppStyles.dpToPx(activity, 8.0f), AppStyles.dpToPx(activity, 2.0f));
        timeView.setLayoutParams(timeParams);
        addView(timeView);
        subtitleView = new TextView(activity);
        subtitleView.setId(89467);
        subtitleView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15.0f);
        subtitleView.setTypeface(AppStyles.getDefaultTypeface());
        subtitleView.setTextColor(Color.rgb(102, 102, 102));
        subtitleView.setSingleLine();
        subtitleView.setEllipsize(TextUtils.TruncateAt.END);
        RelativeLayout.LayoutParams subtitleParams = new RelativeLayout.LayoutParams(-2, -2);
        subtitleParams.addRule(3, 8762);
        subtitleParams.addRule(0, 33467);
        subtitleParams.addRule(1, 38710);
        subtitleParams.setMargins(AppStyles.dpToPx(activity, 8.0f), AppStyles.dpToPx(activity, 4.0f), AppStyles.dpToPx(activity, 4.0f), AppStyles.dpToPx(activity, 2.0f));
        subtitleView.setLayoutParams(subtitleParams);
        addView(subtitleView);
        // The separator is added last and is 1 dp tall.
        View separator = new View(activity);
        separator.setBackground(new ColorDrawable(Color.GRAY));
        RelativeLayout.LayoutParams separatorParams = new RelativeLayout.LayoutParams(-1, AppStyles.dpToPx(activity, 1.0f));
        separatorParams.addRule(1, 38710);
        separatorParams.addRule(3, 33467);
        separator.setLayoutParams(separatorParams);
        addView(separator);
    }
}
