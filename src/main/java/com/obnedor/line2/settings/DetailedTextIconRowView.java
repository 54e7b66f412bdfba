/*
 * Builds a settings row from two text views stacked vertically, a black title over a grey detail
 * line, both placed to the right of the view with id 8546. Text setters write straight into the
 * two views. An optional one-pixel divider is drawn along the bottom edge in onDraw, once
 * setShowDivider(true) has enabled drawing.
 */
package com.obnedor.line2.settings;

import android.content.Context;
import android.graphics.Canvas;
import android.util.TypedValue;
import android.widget.RelativeLayout;
import android.widget.TextView;

import app.ui.AppStyles;
import com.obnedor.line2.ui.DividerDrawable;

public class DetailedTextIconRowView extends RelativeLayout {
	/**
	 * False by default, so the row skips drawing until a divider is requested.
	 */
	private boolean showDivider = false;
	private final TextView titleView, detailView;
	
	public DetailedTextIconRowView(Context context) {
		super(context);
		
		titleView = new TextView(context);
		// Id 592 is the anchor that the detail view's BELOW rule points to.
		titleView.setId(592);
		titleView.setTypeface(AppStyles.getDefaultTypeface());
		titleView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 18);
		titleView.setTextColor(0xff000000);
		titleView.setPadding(AppStyles.dpToPx(getContext(), 10), 0, 0, 0);
		
		RelativeLayout.LayoutParams titleLayoutParams = new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT,
				LayoutParams.WRAP_CONTENT);
		
		titleLayoutParams.addRule(RelativeLayout.RIGHT_OF, 8546);
		titleLayoutParams.addRule(RelativeLayout.ALIGN_PARENT_TOP);
		titleLayoutParams.setMargins(AppStyles.dpToPx(getContext(), 12), AppStyles.dpToPx(getContext(), 2),
				AppStyles.dpToPx(getContext(), 4), AppStyles.dpToPx(getContext(), 2));
		titleView.setLayoutParams(titleLayoutParams);
		addView(titleView);
		
		detailView = new TextView(context);
		detailView.setId(5012);
		detailView.setTypeface(AppStyles.getDefaultTypeface());
		detailView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 18);
		detailView.setTextColor(0xff888888);
		
		RelativeLayout.LayoutParams detailLayoutParams = new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		detailLayoutParams.addRule(RelativeLayout.RIGHT_OF, 8546);
		detailLayoutParams.addRule(RelativeLayout.BELOW, 592);
		detailLayoutParams.setMargins(AppStyles.dpToPx(getContext(), 12), AppStyles.dpToPx(getContext(), 2),
				AppStyles.dpToPx(getContext(), 4), AppStyles.dpToPx(getContext(), 2));
		detailView.setPadding(AppStyles.dpToPx(getContext(), 10), 0, 0, 0);
		detailView.setLayoutParams(detailLayoutParams);
		
		addView(detailView);
	}
	
	@Override
	public final void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		
		if (!showDivider) {
			return;
		}
		
		final DividerDrawable divider = DividerDrawable.getInstance();
		// The divider is a shared singleton, so its bounds are reset on every draw; for a 48 px
		// tall row it spans from 47 to 48, the last pixel line.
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
		// Returning early on an unchanged value avoids toggling the draw flag needlessly.
		if (show == showDivider) {
			return;
		}
		
		showDivider = show;
		// A layout group does not draw itself by default, so clearing this flag is what lets
		// onDraw run and paint the divider.
		setWillNotDraw(!show);
	}
	
	public void setTitleText(int resId) {
		titleView.setText(resId);
	}
	
	public void setTitleText(String s) {
		titleView.setText(s);
	}
}
