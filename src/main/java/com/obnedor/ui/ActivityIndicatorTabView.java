/*
 * Tab view that centers an upper-cased label and can show a small caret image just to its right,
 * hidden by default. The label and caret are built in code inside a RelativeLayout that fills its
 * parent. Callers toggle the caret with setShowActivityIndicator and set text from either a string
 * resource or a plain string.
 */
package com.obnedor.ui;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.util.TypedValue;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import app.ui.AppStyles;
import app.ui.CaretDrawable;

public class ActivityIndicatorTabView extends RelativeLayout
{
    private TextView label;
    private ImageView indicator;

    public ActivityIndicatorTabView(Context context)
    {
        super(context);
        setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));

        label = new TextView(context);
        // This id lets the indicator's RIGHT_OF rule refer to the label, so the two ids must stay
        // equal.
        label.setId(5291);
        label.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
        label.setTextColor(Color.BLACK);

        LayoutParams labelLayout = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        labelLayout.addRule(CENTER_IN_PARENT);
        addView(label, labelLayout);

        indicator = new ImageView(context);
        indicator.setId(1842);
        indicator.setMinimumHeight(AppStyles.dpToPx(context, 8));
        indicator.setMinimumWidth(AppStyles.dpToPx(context, 8));
        indicator.setScaleType(ImageView.ScaleType.CENTER);
        indicator.setImageDrawable(new CaretDrawable(AppStyles.dpToPx(context, 4), 0));
        // GONE rather than INVISIBLE, so a hidden indicator takes no layout space.
        indicator.setVisibility(GONE);
        LayoutParams indicatorLayout = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        indicatorLayout.addRule(RIGHT_OF, 5291);
        addView(indicator, indicatorLayout);
    }

    public void setShowActivityIndicator(boolean show)
    {
        indicator.setVisibility(show ? VISIBLE : GONE);
    }

    public void setText(int id)
    {
        label.setText(getResources().getString(id).toUpperCase());
    }

    public void setText(String text)
    {
        // text must not be null; toUpperCase without arguments uses the default locale, the same
        // as the resource overload above.
        label.setText(text.toUpperCase());
    }

    public void setTypeface(Typeface typeface)
    {
        label.setTypeface(typeface);
    }
}
