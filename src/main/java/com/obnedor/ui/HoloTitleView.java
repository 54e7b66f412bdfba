/*
 * Shows a large title in the theme's link colour, a 2 dp divider below it, and an indeterminate
 * progress bar placed over that divider. setProgressVisible shows either the divider or the bar,
 * never both. A LayoutTransition animates these visibility changes.
 */
package com.obnedor.ui;

import android.animation.LayoutTransition;
import android.content.Context;
import android.graphics.Color;
import android.util.TypedValue;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.obnedor.line2.R;

import app.theme.ThemeManager;
import app.ui.AppStyles;

public class HoloTitleView extends RelativeLayout {

	protected TextView titleView;
	protected View dividerView;
	protected ProgressBar progressBar;
	
	public HoloTitleView(Context context) {
		super(context);
		int leftMargin = AppStyles.dpToPx(context, 20);
		int otherMargin = AppStyles.dpToPx(context, 4);
		titleView = new TextView(context);
		// An id is needed so that the divider can be placed below the title.
		titleView.setId(711);
		titleView.setTextColor(ThemeManager.getInstance().getColor(AppStyles.linkColor));
		titleView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 26);
		titleView.setTypeface(AppStyles.getLightTypeface());
		RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        lp.setMargins(leftMargin, AppStyles.dpToPx(context, 16), leftMargin, otherMargin);
        lp.addRule(RelativeLayout.ALIGN_PARENT_TOP);
        lp.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
        addView(titleView, lp);
        dividerView = new View(context);
        // The progress bar aligns its left, right and top edges to this id.
        dividerView.setId(44);
        dividerView.setBackgroundColor(Color.rgb(0x60, 0x60, 0x60));
        lp = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        lp.setMargins(leftMargin, otherMargin, leftMargin, otherMargin);
        // The explicit 2 dp height replaces the WRAP_CONTENT given to the constructor.
        lp.height = AppStyles.dpToPx(context, 2);
        lp.addRule(RelativeLayout.BELOW, titleView.getId());
        lp.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
        addView(dividerView, lp);
        progressBar = new ProgressBar(context);
        progressBar.setId(53);
        progressBar.setIndeterminate(true);
        progressBar.setIndeterminateDrawable(ThemeManager.getInstance().getDrawable(R.drawable.progress_holo_light));
        progressBar.setPadding(0, 0, 0, 0);
        // Hidden at first, while the divider is shown.
        progressBar.setVisibility(View.INVISIBLE);
        lp = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        lp.height = AppStyles.dpToPx(context, 16);
        // The bar is 16 dp tall with negative 6 dp margins and is aligned to the divider's edges,
        // so it sits over the divider line instead of adding height.
        lp.setMargins(0, AppStyles.dpToPx(context, -6), 0, AppStyles.dpToPx(context, -6));
        lp.addRule(RelativeLayout.ALIGN_LEFT, dividerView.getId());
        lp.addRule(RelativeLayout.ALIGN_RIGHT, dividerView.getId());
        lp.addRule(RelativeLayout.ALIGN_TOP, dividerView.getId());
        addView(progressBar, lp);
        setLayoutTransition(new LayoutTransition());
	}
	
	public final void setProgressVisible(boolean progressVisible) {
		// INVISIBLE keeps each view's space, so switching between divider and bar does not change
		// the title's height.
		dividerView.setVisibility(progressVisible ? INVISIBLE : VISIBLE);
		progressBar.setVisibility(progressVisible ? VISIBLE : INVISIBLE);
	}
	
	public void setTitle(int title) {
		titleView.setText(title);
	}
	
	public void setTitle(String title) {
		titleView.setText(title);
	}
}
