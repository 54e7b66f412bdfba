/*
 * Builds a list row in code: a large title, a link-colored subtitle under it, and, unless the
 * fragment sets finishOnCallEnd, a right-aligned image button with a thin vertical divider to its
 * left. The fragment sets position and the two texts through setTitle and setSubtitle. The
 * button's ComposeClickListener reads position when clicked. Child ids serve as anchors for
 * RelativeLayout rules, so they must stay unique within the row.
 */
package com.obnedor.line2;

import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;

import app.theme.ThemeManager;
import app.ui.AppStyles;

final class QuickContactRow extends RelativeLayout {
    public int position;
    private ImageButton deleteButton;
    final QuickContactFragment fragment;
    private View divider;
    private TextView subtitle;
    private TextView title;

    public QuickContactRow(QuickContactFragment fragment0, FragmentActivity activity) {
        super(activity);
        this.fragment = fragment0;
        int padding_16 = AppStyles.dpToPx(activity, 16.0f);
        int padding_8 = AppStyles.dpToPx(activity, 8.0f);
        int padding_2 = AppStyles.dpToPx(activity, 2.0f);
        this.title = new TextView(activity);
        // 0x33D is the anchor that the subtitle is placed below.
        this.title.setId(0x33D);
        this.title.setTextColor(AppStyles.darkTextColor);
        // Unit 2 is TypedValue.COMPLEX_UNIT_SP, so the text follows the user's font scale.
        this.title.setTextSize(2, 20.0f);
        this.title.setTypeface(AppStyles.getDefaultTypeface());
        this.title.setPadding(0, 0, 0, 0);
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(-2, -2);
        // Rules 9 and 10 are ALIGN_PARENT_LEFT and ALIGN_PARENT_TOP.
        params.addRule(9);
        params.addRule(10);
        params.setMargins(padding_8, padding_8, padding_8, padding_2);
        this.title.setLayoutParams(params);
        this.addView(this.title);
        this.subtitle = new TextView(activity);
        this.subtitle.setId(0x9B9);
        this.subtitle.setTextColor(ThemeManager.getInstance().resolveColor(AppStyles.linkColor));
        this.subtitle.setTextSize(2, 16.0f);
        this.subtitle.setTypeface(AppStyles.getDefaultTypeface());
        this.subtitle.setPadding(0, 0, 0, padding_8);
        RelativeLayout.LayoutParams params_1 = new RelativeLayout.LayoutParams(-2, -2);
        // Rule 3 is BELOW, placing the subtitle under the title.
        params_1.addRule(3, 0x33D);
        params_1.addRule(9);
        params_1.setMargins(padding_8, padding_2, padding_8, padding_8);
        this.subtitle.setLayoutParams(params_1);
        this.addView(this.subtitle);
        // With finishOnCallEnd set, deleteButton and divider are never created and stay null.
        if(!fragment0.finishOnCallEnd) {
            this.deleteButton = new ImageButton(activity);
            this.deleteButton.setId(0x1B1);
            this.deleteButton.setImageResource(0x7F070264);
            this.deleteButton.setScaleType(ImageView.ScaleType.FIT_CENTER);
            this.deleteButton.setAdjustViewBounds(true);
            this.deleteButton.setFocusable(false);
            this.deleteButton.setBackgroundDrawable(this.getResources().getDrawable(0x7F0702B8));
            this.deleteButton.setPadding(padding_16, 0, padding_16, 0);
            // A click composes a message to this row's number.
            this.deleteButton.setOnClickListener(new ComposeClickListener(this));
            // Height -1 is MATCH_PARENT. Rules 11, 10 and 8 pin the button to the right edge, the
            // top, and the subtitle's bottom, so it spans both text lines.
            RelativeLayout.LayoutParams params_2 = new RelativeLayout.LayoutParams(-2, -1);
            params_2.addRule(11);
            params_2.addRule(10);
            params_2.addRule(8, 0x9B9);
            this.deleteButton.setLayoutParams(params_2);
            this.addView(this.deleteButton);
            // The button stays visible only when the current line reports that an upgrade is
            // needed; 8 is View.GONE.
            if(!NumberManager.getInstance().getCurrentLine().isUpgradeNeeded()) {
                this.deleteButton.setVisibility(8);
            }
            this.divider = new View(activity);
            this.divider.setId(99);
            this.divider.setBackgroundColor(AppStyles.darkTextColor);
            this.divider.setPadding(0, 0, 0, 0);
            RelativeLayout.LayoutParams params_3 = new RelativeLayout.LayoutParams(-2, -1);
            // Rule 0 is LEFT_OF the button and rule 15 is CENTER_VERTICAL. The explicit 1 px width
            // and 32 dp height set below replace the -2 and -1 passed to the constructor.
            params_3.addRule(0, 0x1B1);
            params_3.addRule(15);
            params_3.setMargins(0, 0, 0, 0);
            params_3.height = AppStyles.dpToPx(activity, 32.0f);
            params_3.width = 1;
            this.divider.setLayoutParams(params_3);
            this.addView(this.divider);
        }
    }

    public void setSubtitle(String number) {
        this.subtitle.setText(number);
    }

    public void setTitle(String number) {
        this.title.setText(number);
    }
}
