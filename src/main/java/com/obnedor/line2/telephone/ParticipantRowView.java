/*
 * Row view for one conference participant: a single-line name on the left and, in one spot on the
 * right, either a red drop text button or an indeterminate spinner. The adapter sets the name,
 * sets up and tags the action view, then calls setLoading. setLoading swaps the action view and
 * the spinner only when the loading flag actually changes. The name view's rules point at the
 * action view's id before that view is added, which works because RelativeLayout resolves rules at
 * layout time.
 */
package com.obnedor.line2.telephone;

import android.graphics.PorterDuff;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;

import com.obnedor.line2.R;

import app.ui.AppStyles;

final class ParticipantRowView extends RelativeLayout {
    private final TextView nameView;
    private final TextView actionView;
    private final ProgressBar progressBar;
    /**
     * Starts false, matching the first visibilities: spinner GONE, action view shown.
     */
    private boolean loading = false;

    public ParticipantRowView(FragmentActivity context) {
        super(context);

        nameView = new TextView(context);
        nameView.setId(1479);
        nameView.setTypeface(AppStyles.getDefaultTypeface());
        nameView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
        nameView.setSingleLine();
        RelativeLayout.LayoutParams tlp;
        tlp = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                                              ViewGroup.LayoutParams.WRAP_CONTENT);
        tlp.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
        tlp.addRule(RelativeLayout.ALIGN_PARENT_TOP);
        // 221 is the id of the action view added below
        tlp.addRule(RelativeLayout.ALIGN_BOTTOM, 221);
        // LEFT_OF keeps the name clear of the action view, and the single-line setting keeps a
        // long name on one line.
        tlp.addRule(RelativeLayout.LEFT_OF, 221);
        tlp.setMargins(0, AppStyles.dpToPx(context, 16), AppStyles.dpToPx(context, 12), AppStyles.dpToPx(context, 16));
        addView(nameView, tlp);

        actionView = new TextView(context);
        actionView.setId(221);
        actionView.setText(R.string.drop);
        actionView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
        actionView.setTextColor(getResources().getColor(R.color.red));
        int px4 = AppStyles.dpToPx(context, 4);
        actionView.setPadding(px4, px4, px4, px4);
        final LayoutParams dlp;
        // MATCH_PARENT height lets the action view span the row height, less its margins.
        dlp = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.MATCH_PARENT);
        dlp.addRule(ALIGN_PARENT_RIGHT);
        dlp.addRule(CENTER_VERTICAL);
        dlp.setMargins(AppStyles.dpToPx(context, 12), AppStyles.dpToPx(context, 16), AppStyles.dpToPx(context, 16), AppStyles.dpToPx(context, 16));
        addView(actionView, dlp);

        progressBar = new ProgressBar(context);
        progressBar.setId(19);
        progressBar.setIndeterminate(true);
        progressBar.setPadding(px4, px4, px4, px4);
        final LayoutParams plp = new LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        // Same right alignment and vertical centring as the action view, so the spinner takes its
        // place.
        plp.addRule(ALIGN_PARENT_RIGHT);
        plp.addRule(CENTER_VERTICAL);
        plp.setMargins(AppStyles.dpToPx(context, 4), 0, AppStyles.dpToPx(context, 16), 0);
        progressBar.setLayoutParams(plp);
        progressBar.setVisibility(View.GONE);
        // SRC_IN tints the spinner drawable black.
        progressBar.getIndeterminateDrawable().setColorFilter(getResources().getColor(R.color.black), PorterDuff.Mode.SRC_IN);
        addView(progressBar);
    }

    public final TextView getActionView() {
        return actionView;
    }

    public final void setLoading(boolean loading) {
        // Nothing changes when the state is the same, so visibility the caller set on the action
        // view stays.
        if (this.loading == loading) {
            return;
        }
        this.loading = loading;
        if (loading) {
            progressBar.setVisibility(View.VISIBLE);
            // INVISIBLE rather than GONE keeps the action view's space, so the name's LEFT_OF
            // bound does not move.
            actionView.setVisibility(View.INVISIBLE);
        } else {
            progressBar.setVisibility(View.GONE);
            actionView.setVisibility(View.VISIBLE);
        }
    }

    public final void setName(String name) {
        nameView.setText(name);
    }
}
