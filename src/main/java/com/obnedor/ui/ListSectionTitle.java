/*
 * A single-line, bold section title in the theme's link colour, with a divider drawn along its
 * bottom edge. The bottom padding includes dividerHeight dp so that the divider does not overlap
 * the text.
 */
package com.obnedor.ui;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.TypedValue;
import android.widget.TextView;

import app.theme.ThemeManager;
import app.ui.AppStyles;

public class ListSectionTitle extends TextView {
	
	private Paint dividerPaint = new Paint();
	/**
	 * The height is in dp and kept at 1 or more by setDividerHeight.
	 */
	private int dividerHeight = 1;
	
	public ListSectionTitle(Context context) {
		super(context);
		ThemeManager themeManager = ThemeManager.getInstance();
		dividerPaint.setColor(themeManager.getColor(AppStyles.linkColor));
		// The bottom padding is 4 dp plus the divider height, which leaves room for the line drawn
		// in onDraw.
		setPadding(AppStyles.dpToPx(context, 16), AppStyles.dpToPx(context, 4), AppStyles.dpToPx(context, 16), AppStyles.dpToPx(context, 4 + dividerHeight));
		setTextColor(themeManager.getColor(AppStyles.linkColor));
		setSingleLine();
		setTypeface(AppStyles.getBoldTypeface());
		setTextSize(TypedValue.COMPLEX_UNIT_SP, 13);
	}
	
	@Override
	public final void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		int height = AppStyles.dpToPx(getContext(), dividerHeight);
		// Draws one line for each pixel of the converted height, stacking upward. For example, a 2
		// px height on a view of height H draws rows H-2 and H-3.
		for(int i = 0; i < height; ++i) {
			canvas.drawLine(0, getHeight() - height - i, getWidth(), getHeight() - height - i, dividerPaint);
		}
	}
	
	public void setDividerHeight(int height) {
		// Values below 1 are rejected with IllegalArgumentException before any state changes.
		if(height < 1) {
			throw new IllegalArgumentException("height must be at least 1");
		} else {
			dividerHeight = height;
			// Resets the padding so the reserved bottom space matches the new height; the next
			// draw uses the new dividerHeight.
			setPadding(AppStyles.dpToPx(getContext(), 16), AppStyles.dpToPx(getContext(), 4), AppStyles.dpToPx(getContext(), 16),
					AppStyles.dpToPx(getContext(), 4 + dividerHeight));
		}
	}
}
