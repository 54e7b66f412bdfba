/*
 * A text view that wraps onto several lines, drawn black in the default typeface at a fixed size,
 * with padding on the left, top and right and none at the bottom.
 */
package com.obnedor.line2.settings;

import android.content.Context;

import androidx.appcompat.widget.AppCompatTextView;

import app.ui.AppStyles;

public class SettingsNotificationTitle extends AppCompatTextView
{
	public SettingsNotificationTitle(Context context)
	{
		super(context);

		setPadding(AppStyles.dpToPx(context, 24.0F), AppStyles.dpToPx(context, 10.0F), AppStyles.dpToPx(context, 24.0F), AppStyles.dpToPx(context, 0.0F));
		setTextColor(-16777216);
		setSingleLine(false);
		setTypeface(AppStyles.getDefaultTypeface());
		setTextSize(2, 14.0F);
	}
}
