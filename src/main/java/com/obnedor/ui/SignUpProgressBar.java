/*
 * Draws a horizontally centred row of circle images, one per page, showing progress through the
 * pages; each constructor reads the counts from layout attributes and passes them to setPages,
 * which rebuilds the row.
 */
package com.obnedor.ui;

import com.obnedor.line2.R;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import app.ui.AppStyles;

public class SignUpProgressBar extends LinearLayout {
	public SignUpProgressBar(Context context, AttributeSet attrs) {
		super(context, attrs);
		setGravity(Gravity.CENTER_HORIZONTAL);
		if (attrs != null) {
			TypedArray a = getContext().obtainStyledAttributes(attrs, R.styleable.SignUpProgressBar, 0, 0);
			// Styleable index 1 gives the total and index 0 the current page, each 0 when unset,
			// so with no total the row stays empty.
			setPages(a.getInt(1, 0), a.getInt(0, 0));
		}
	}

	public SignUpProgressBar(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		setGravity(Gravity.CENTER_HORIZONTAL);
		if (attrs != null) {
			TypedArray a = getContext().obtainStyledAttributes(attrs, R.styleable.SignUpProgressBar, 0, 0);
			setPages(a.getInt(1, 0), a.getInt(0, 0));
		}
	}

	public void setPages(int totalPageCount, int currentPage) {
		// Clearing first lets a repeat call replace the row instead of adding to it.
		removeAllViews();
		for (int i = 1; i <= totalPageCount; i++) {
			ImageView circle = new ImageView(getContext());
			// Pages up to the current one use the filled drawable, the rest the empty one
			circle.setImageResource(i <= currentPage ? 2131231377 : 2131231376);
			LinearLayout.LayoutParams params =
					new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
			// Only the gaps between circles get the 4 dp margin, so 3 pages with current page 2
			// give filled, filled, empty with two gaps.
			if (i < totalPageCount) {
				params.rightMargin = AppStyles.dpToPx(getContext(), 4.0F);
			}
			addView(circle, params);
		}
	}
}
