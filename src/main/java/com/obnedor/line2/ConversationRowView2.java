/*
 * Builds one conversation row in code as a RelativeLayout holding a title, a subtitle, a time
 * label and a 44dp photo, and lets callers fill in the texts and reach the photo view. The
 * constructor gives each child a fixed view id and its own layout rules. The subtitle's rules name
 * the title's id, so the title must keep that id for the subtitle to be placed. setSubtitle writes
 * one text into either the subtitle or the time label and empties the other, so at most one of the
 * two shows text.
 */
package com.obnedor.line2;

import static android.util.TypedValue.COMPLEX_UNIT_SP;
import static app.ui.AppStyles.dpToPx;
import static app.ui.AppStyles.getDefaultTypeface;
import static app.ui.AppStyles.grayTextColor;

import android.widget.ImageView;
import android.widget.ImageView.ScaleType;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.core.view.ViewCompat;
import androidx.fragment.app.FragmentActivity;

final class ConversationRowView2 extends RelativeLayout {
    private ImageView photoView;
    private TextView titleView;
    private TextView subtitleView;
    private TextView timeView;

    public ConversationRowView2(FragmentActivity context) {
        super(context);
        this.titleView = new TextView(context);
        this.titleView.setId(10390);
        this.titleView.setTextSize(COMPLEX_UNIT_SP, 16.0f);
        this.titleView.setTypeface(getDefaultTypeface());
        this.titleView.setTextColor(ViewCompat.MEASURED_STATE_MASK);
        this.titleView.setSingleLine();
        this.titleView.setPadding(0, 0, 0, 0);
        // RelativeLayout's generateDefaultLayoutParams returns its own LayoutParams, which is why
        // the cast holds and addRule is available. A fresh params object is made for each child,
        // so rules added for one view are never shared with the next.
        LayoutParams params = (LayoutParams) generateDefaultLayoutParams();
        params.addRule(9);
        params.addRule(10);
        params.setMargins(dpToPx(context, 8.0f), dpToPx(context, 2.0f), dpToPx(context, 4.0f), 0);
        this.titleView.setLayoutParams(params);
        addView(this.titleView);
        this.subtitleView = new TextView(context);
        this.subtitleView.setId(878979);
        this.subtitleView.setTextSize(COMPLEX_UNIT_SP, 14.0f);
        this.subtitleView.setTypeface(getDefaultTypeface());
        this.subtitleView.setTextColor(grayTextColor);
        this.subtitleView.setSingleLine();
        this.subtitleView.setPadding(dpToPx(context, 8.0f), 0, 0, 0);
        params = (LayoutParams) generateDefaultLayoutParams();
        // Both rules take 10390, the id set on titleView above, so the subtitle is laid out
        // relative to the title; changing one id without the other breaks the placement.
        params.addRule(3, 10390);
        params.addRule(5, 10390);
        params.setMargins(0, 0, 0, 0);
        this.subtitleView.setLayoutParams(params);
        addView(this.subtitleView);
        this.photoView = new ImageView(context);
        this.photoView.setId(332922);
        this.photoView.setScaleType(ScaleType.FIT_CENTER);
        params = (LayoutParams) generateDefaultLayoutParams();
        params.addRule(10);
        params.addRule(11);
        params.setMargins(dpToPx(context, 4.0f), 0, 0, 0);
        // Width and height are both 44dp converted to pixels, so the photo is a fixed square and
        // FIT_CENTER scales the image to fit inside it without cropping.
        params.width = dpToPx(context, 44.0f);
        params.height = dpToPx(context, 44.0f);
        this.photoView.setLayoutParams(params);
        addView(this.photoView);
        this.timeView = new TextView(context);
        this.timeView.setId(9900);
        this.timeView.setTextSize(COMPLEX_UNIT_SP, 14.0f);
        this.timeView.setTypeface(getDefaultTypeface());
        this.timeView.setTextColor(grayTextColor);
        this.timeView.setSingleLine();
        this.timeView.setPadding(0, 0, 0, 0);
        params = (LayoutParams) generateDefaultLayoutParams();
        params.addRule(15);
        params.addRule(9);
        params.setMargins(dpToPx(context, 16.0f), 0, 0, 0);
        this.timeView.setLayoutParams(params);
        addView(this.timeView);
    }

    public final ImageView getPhotoView() {
        return this.photoView;
    }

    public final void setTitle(CharSequence title) {
        this.titleView.setText(title);
    }

    /**
     * The flag decides where the text goes: true puts it in timeView and clears subtitleView,
     * false puts it in subtitleView and clears timeView. For example, setSubtitle("Missed call",
     * false) shows the text in the subtitle and blanks the time label.
     */
    public final void setSubtitle(String subtitle, boolean useTimeView) {
        TextView targetView;
        if (useTimeView) {
            this.timeView.setText(subtitle);
            targetView = this.subtitleView;
        } else {
            this.subtitleView.setText(subtitle);
            targetView = this.timeView;
        }
        targetView.setText(null);
    }
}
