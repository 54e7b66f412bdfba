/*
 * Builds a settings row with a large black title and a smaller grey detail line left-aligned
 * beneath it, plus an optional one-pixel bottom divider. setDetailOnly switches between that
 * two-line layout and a compact one, where the title is hidden and the detail takes the title's
 * place and margins. setShowDivider enables drawing so that onDraw paints the shared divider over
 * the last pixel row.
 */
package com.obnedor.line2.settings;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.util.TypedValue;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import app.ui.AppStyles;
import com.obnedor.line2.ui.DividerDrawable;

public class DetailedTextRowView extends RelativeLayout {
	private boolean showDivider = false;
	private final TextView titleView, detailView;
	
	public DetailedTextRowView(Context context) {
		super(context);
		
		titleView = new TextView(context);
		titleView.setId(592);
		titleView.setTypeface(AppStyles.getDefaultTypeface());
		titleView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 18);
		titleView.setTextColor(0xff000000);
		titleView.setPadding(0, 0, 0, 0);
		
		RelativeLayout.LayoutParams titleLayoutParams = new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT,
				LayoutParams.WRAP_CONTENT);
		// The 24 dp left and 12 dp top margins here are repeated on the detail view in compact
		// mode, so it sits exactly where the title would.
		titleLayoutParams.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
		titleLayoutParams.addRule(RelativeLayout.ALIGN_PARENT_TOP);
		titleLayoutParams.setMargins(AppStyles.dpToPx(getContext(), 24), AppStyles.dpToPx(getContext(), 12),
				AppStyles.dpToPx(getContext(), 4), AppStyles.dpToPx(getContext(), 2));
		titleView.setLayoutParams(titleLayoutParams);
		addView(titleView);
		
		detailView = new TextView(context);
		detailView.setId(5012);
		detailView.setTypeface(AppStyles.getDefaultTypeface());
		detailView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
		detailView.setTextColor(0xff888888);
		// Padding adds 8 dp on the right and 12 dp under the detail, giving the row its bottom
		// spacing.
		detailView.setPadding(0, AppStyles.dpToPx(context, 0), AppStyles.dpToPx(context, 8), AppStyles.dpToPx(context, 12));
		
		RelativeLayout.LayoutParams detailLayoutParams = new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		detailLayoutParams.addRule(RelativeLayout.BELOW, 592);
		detailLayoutParams.addRule(RelativeLayout.ALIGN_LEFT, 592);
		detailView.setLayoutParams(detailLayoutParams);
		
		addView(detailView);
	}
	
	/**
	 * A new LayoutParams object is built in each branch, so rules from the other mode never linger
	 * on the detail view.
	 */
	public final void setDetailOnly(boolean compact) {
		RelativeLayout.LayoutParams detailLayoutParams;
		
		if (compact) {
			// GONE rather than INVISIBLE, so the hidden title takes no space.
			titleView.setVisibility(View.GONE);
			detailLayoutParams = new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT,
					LayoutParams.WRAP_CONTENT);
			detailLayoutParams.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
			detailLayoutParams.addRule(RelativeLayout.ALIGN_PARENT_TOP);
			detailLayoutParams.setMargins(AppStyles.dpToPx(getContext(), 24), AppStyles.dpToPx(getContext(), 12),
					AppStyles.dpToPx(getContext(), 4), AppStyles.dpToPx(getContext(), 2));
		} else {
			titleView.setVisibility(View.VISIBLE);
			// Only this branch reapplies the detail padding; the compact branch keeps whatever
			// padding the view already has.
			detailView.setPadding(0, AppStyles.dpToPx(getContext(), 0), AppStyles.dpToPx(getContext(), 8), AppStyles.dpToPx(getContext(), 12));
			
			detailLayoutParams = new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
			detailLayoutParams.addRule(RelativeLayout.BELOW, 592);
			detailLayoutParams.addRule(RelativeLayout.ALIGN_LEFT, 592);
		}
		
		detailView.setLayoutParams(detailLayoutParams);
	}
	
	@Override
	public final void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		
		if (!showDivider) {
			return;
		}
		
		final DividerDrawable divider = DividerDrawable.getInstance();
		divider.setBounds(0, getHeight() - 1, getWidth(), getHeight());
		divider.draw(canvas);
	}
	
	public void setDetailText(int resId) {
		detailView.setText(resId);
	}
	
	public void setDetailText(CharSequence t) {
		detailView.setText(t);
	}
	
	public void setShowDivider(boolean show) {
		if (show == showDivider) {
			return;
		}
		
		showDivider = show;
		// Clearing will-not-draw is needed for onDraw to run on this layout group.
		setWillNotDraw(!show);
	}
	
	public void setTitleText(int resId) {
		titleView.setText(resId);
	}
	
	public void setTitleText(String s) {
		titleView.setText(s);
	}
	
	/**
	 * The string goes through Color.parseColor, so it must be a form that method accepts, such as
	 * a hex value; otherwise it throws IllegalArgumentException.
	 */
	public void setTitleTextColor(String s) {
		titleView.setTextColor(Color.parseColor(s));
	}
}
