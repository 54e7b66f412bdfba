/*
 * A single-line bold title in the theme colour, with a grey divider band drawn near its bottom
 * edge between insets on both sides.
 */
package com.obnedor.line2.settings;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;

import androidx.appcompat.widget.AppCompatTextView;

import app.theme.ThemeManager;
import app.ui.AppStyles;

public class SettingsSectionTitle extends AppCompatTextView
{
	private Paint dividerPaint = new Paint();
	private int dividerInset;

	public SettingsSectionTitle(Context context)
	{
		super(context);

		this.dividerPaint.setColor(-3355444);

		// The divider stops this far from each side.
		this.dividerInset = AppStyles.dpToPx(context, 16.0F);

		setPadding(AppStyles.dpToPx(context, 24.0F), AppStyles.dpToPx(context, 8.0F), AppStyles.dpToPx(context, 24.0F), AppStyles.dpToPx(context, 8.0F));
		setTextColor(ThemeManager.getInstance().getColor(2131034141));
		setSingleLine();
		setTypeface(AppStyles.getBoldTypeface());
		setTextSize(2, 14.0F);
	}

	@Override
	public final void onDraw(Canvas canvas)
	{
		super.onDraw(canvas);

		int dividerHeight = AppStyles.dpToPx(getContext(), 2.0F);
		// Draws dividerHeight one-pixel lines, stepping upward. Example: with a height of 100 px
		// and a dividerHeight of 4 px, lines land at y=96, 95, 94 and 93, so the band sits 4 px
		// above the bottom edge.
		for (int i = 0; i < dividerHeight; i++) {
			canvas.drawLine(this.dividerInset, getHeight() - dividerHeight - i, 
					getWidth() - this.dividerInset, getHeight() - dividerHeight - i, this.dividerPaint);
		}
	}
}
