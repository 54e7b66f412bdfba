/*
 * Builds a conversation list row in code on top of `ListContactImageRowView`. It adds title, body,
 * time and status text views and a one-dp divider line. Each view is placed relative to others
 * through fixed view ids, so the ids set here and the ids used in the layout rules must stay in
 * step. The setters fill in the text, and `setHighlighted` switches the title and time between an
 * emphasized and a plain style.
 */
package com.obnedor.line2;

import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.text.TextUtils;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;

import app.ui.AppStyles;

final class ConversationRowView extends ListContactImageRowView {
    private TextView titleView;
    private TextView bodyView;
    private TextView timeView;
    private TextView statusView;

    public ConversationRowView(FragmentActivity context) {
        super(context);
        getContactImageView().setBackgroundResource(2131165382);
        // The title is a single line cut off with an ellipsis at the end; its id 11398 is the
        // anchor the body view is laid out against.
        this.titleView = new TextView(context);
        this.titleView.setId(11398);
        this.titleView.setTextSize(2, 17.0f);
        this.titleView.setTypeface(AppStyles.getBoldTypeface());
        this.titleView.setSingleLine();
        this.titleView.setEllipsize(TextUtils.TruncateAt.END);
        RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(-2, -2);
        // The title and the other rows that use id 38710 are positioned against the view with that
        // id; if no child has it, the rule has no anchor.
        layoutParams.addRule(1, 38710);
        layoutParams.addRule(10);
        layoutParams.setMargins(AppStyles.dpToPx(context, 8.0f), AppStyles.dpToPx(context, 4.0f), AppStyles.dpToPx(context, 8.0f), 0);
        this.titleView.setLayoutParams(layoutParams);
        addView(this.titleView);
        // The body shows at most two lines with an ellipsis, and its id 8762 anchors both the time
        // and the status views.
        this.bodyView = new TextView(context);
        this.bodyView.setId(8762);
        this.bodyView.setTextSize(2, 15.0f);
        this.bodyView.setTypeface(AppStyles.getDefaultTypeface());
        this.bodyView.setTextColor(Color.rgb(102, 102, 102));
        this.bodyView.setGravity(48);
        this.bodyView.setMaxLines(2);
        this.bodyView.setEllipsize(TextUtils.TruncateAt.END);
        RelativeLayout.LayoutParams layoutParams2 = new RelativeLayout.LayoutParams(-2, -2);
        layoutParams2.addRule(1, 38710);
        // The body is placed using the title's id, so the title must keep id 11398.
        layoutParams2.addRule(3, 11398);
        layoutParams2.addRule(11);
        layoutParams2.setMargins(AppStyles.dpToPx(context, 8.0f), AppStyles.dpToPx(context, 0.0f), AppStyles.dpToPx(context, 16.0f), AppStyles.dpToPx(context, 8.0f));
        this.bodyView.setLayoutParams(layoutParams2);
        addView(this.bodyView);
        // The time view's id 33467 anchors both the status view and the divider.
        this.timeView = new TextView(context);
        this.timeView.setId(33467);
        this.timeView.setTextSize(2, 15.0f);
        this.timeView.setTypeface(AppStyles.getBoldTypeface());
        this.timeView.setTextColor(Color.rgb(102, 102, 102));
        RelativeLayout.LayoutParams layoutParams3 = new RelativeLayout.LayoutParams(-2, -2);
        layoutParams3.addRule(11);
        layoutParams3.addRule(3, 8762);
        layoutParams3.setMargins(AppStyles.dpToPx(context, 4.0f), AppStyles.dpToPx(context, 4.0f), AppStyles.dpToPx(context, 8.0f), AppStyles.dpToPx(context, 2.0f));
        this.timeView.setLayoutParams(layoutParams3);
        addView(this.timeView);
        // The status view is placed using both the body's id 8762 and the time's id 33467, so it
        // shares a row with the time and is cut off with an ellipsis rather than overlapping it.
        this.statusView = new TextView(context);
        this.statusView.setId(96467);
        this.statusView.setTextSize(2, 15.0f);
        this.statusView.setTypeface(AppStyles.getDefaultTypeface());
        this.statusView.setTextColor(Color.rgb(102, 102, 102));
        this.statusView.setSingleLine();
        this.statusView.setEllipsize(TextUtils.TruncateAt.END);
        RelativeLayout.LayoutParams layoutParams4 = new RelativeLayout.LayoutParams(-2, -2);
        layoutParams4.addRule(3, 8762);
        layoutParams4.addRule(0, 33467);
        layoutParams4.addRule(1, 38710);
        layoutParams4.setMargins(AppStyles.dpToPx(context, 8.0f), AppStyles.dpToPx(context, 4.0f), AppStyles.dpToPx(context, 4.0f), AppStyles.dpToPx(context, 2.0f));
        this.statusView.setLayoutParams(layoutParams4);
        addView(this.statusView);
        // The divider is one dp tall, and its placement uses the time view's id, so it follows the
        // time and status row.
        View view = new View(context);
        view.setBackground(new ColorDrawable(-7829368));
        RelativeLayout.LayoutParams layoutParams5 = new RelativeLayout.LayoutParams(-1, AppStyles.dpToPx(context, 1.0f));
        layoutParams5.addRule(1, 38710);
        layoutParams5.addRule(3, 33467);
        view.setLayoutParams(layoutParams5);
        addView(view);
    }

    /**
     * Both branches set the title's and time's typeface and color, so repeated calls on a reused
     * row never leave styling from an earlier state.
     */
    public final void setHighlighted(boolean z) {
        if (z) {
            setBackgroundColor(-1);
            this.titleView.setTextColor(-16777216);
            this.titleView.setTypeface(AppStyles.getBoldTypeface());
            this.timeView.setTypeface(AppStyles.getBoldTypeface());
            this.timeView.setTextColor(-16777216);
            return;
        }
        // The plain style clears the row background instead of setting a color.
        setBackgroundDrawable(null);
        this.titleView.setTextColor(AppStyles.darkTextColor);
        this.titleView.setTypeface(AppStyles.getDefaultTypeface());
        this.timeView.setTypeface(AppStyles.getDefaultTypeface());
        this.timeView.setTextColor(AppStyles.grayTextColor);
    }

    public final void setStatusText(String str) {
        this.statusView.setText(str);
    }

    /**
     * `Color.parseColor` throws `IllegalArgumentException` for a string it cannot parse, such as a
     * color name it does not know.
     */
    public final void setStatusColor(String str) {
        this.statusView.setTextColor(Color.parseColor(str));
    }

    public final void setTitleText(CharSequence charSequence) {
        this.titleView.setText(charSequence);
    }

    public final void setBodyText(CharSequence charSequence) {
        this.bodyView.setText(charSequence);
    }

    public final void setTimeText(CharSequence charSequence) {
        this.timeView.setText(charSequence);
    }

    /**
     * Passes the visibility to the title, body and time views before applying it to the row
     * itself.
     */
    @Override
    public final void setVisibility(int i) {
        this.titleView.setVisibility(i);
        this.bodyView.setVisibility(i);
        this.timeView.setVisibility(i);
        super.setVisibility(i);
    }
}
