/*
 * A single row of a color list: a circular swatch on the left, a check box on the right and a
 * title between them, all built in code with RelativeLayout rules. Callers set the color with
 * setColor, set the check box's state and clickability, and attach a change listener. setEnabled
 * greys the title and hides the check box rather than disabling the views.
 */
package com.obnedor.line2.settings;

import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.Color;
import android.util.TypedValue;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatCheckBox;
import com.obnedor.line2.R;
import app.database.ContactColor;
import app.theme.ThemeManager;
import app.ui.CircleDrawable;
import app.ui.AppStyles;

public class LineColorRowView extends RelativeLayout {
    /**
     * Kept for the dp conversions in setColor.
     */
    private Context context;

    private TextView titleView;
    private ImageView colorSwatch;
    private AppCompatCheckBox checkBox;

    public LineColorRowView(Context context) {
        super(context);
        this.context = context;

        /* The View Structure:
         *    -------------------------------------------------------------------------
         *    | (colorSwatch)               (titleView)                   (checkBox)  |
         *    -------------------------------------------------------------------------
         */
        colorSwatch = new ImageView(context);
        // The ids are needed because the title's layout rules place it relative to the swatch and
        // the check box by id.
        colorSwatch.setId(R.id.colorSwatch);
        // At least 48 dp square, with the drawable centered inside it.
        colorSwatch.setMinimumHeight(AppStyles.dpToPx(context, 48));
        colorSwatch.setMinimumWidth(AppStyles.dpToPx(context, 48));
        colorSwatch.setScaleType(ImageView.ScaleType.CENTER);

        RelativeLayout.LayoutParams rlp = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        rlp.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
        rlp.addRule(RelativeLayout.CENTER_VERTICAL);
        // 16 dp margins on every side; the check box below uses the same.
        rlp.setMargins(AppStyles.dpToPx(context, 16),
                AppStyles.dpToPx(context, 16),
                AppStyles.dpToPx(context, 16),
                AppStyles.dpToPx(context, 16));
        addView(colorSwatch, rlp);

        checkBox = new AppCompatCheckBox(context);
        checkBox.setId(R.id.checkBox);

        // Tints the check box with the theme color for the enabled state.
        ColorStateList csl = new ColorStateList(
                new int[][]{
                        new int[]{android.R.attr.state_enabled} // enabled
                },
                new int[]{
                       ThemeManager.getInstance().getColor(2131034141)
                }
        );
        checkBox.setButtonTintList(csl);
        rlp = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        rlp.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
        rlp.addRule(RelativeLayout.CENTER_VERTICAL);
        rlp.setMargins(AppStyles.dpToPx(context, 16),
                AppStyles.dpToPx(context, 16),
                AppStyles.dpToPx(context, 16),
                AppStyles.dpToPx(context, 16));
        addView(checkBox, rlp);

        titleView = new TextView(context);
        titleView.setId(R.id.titleView);
        // 16 sp text.
        titleView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);

        // Matching the parent width between the RIGHT_OF and LEFT_OF rules keeps the title inside
        // the gap between the swatch and the check box.
        rlp = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        rlp.addRule(RelativeLayout.RIGHT_OF, R.id.colorSwatch);
        rlp.addRule(RelativeLayout.LEFT_OF, R.id.checkBox);
        rlp.addRule(RelativeLayout.CENTER_VERTICAL);
        addView(titleView, rlp);
    }

    public void setCheckboxClickable(boolean click) {
        // Only the check box's clickability changes; the row's own click handling is untouched.
        checkBox.setClickable(click);
    }

    public void setChecked(boolean isChecked) {
        checkBox.setChecked(isChecked);
    }

    public void setColor(ContactColor contactColor) {
        float radius = (float) AppStyles.dpToPx(context, 16);
        int borderSize = AppStyles.dpToPx(context, 4);
        // Color.parseColor throws IllegalArgumentException for a hexColor string it cannot parse.
        // The circle has a 16 dp radius and a 4 dp border, and the title becomes the color's
        // display name.
        int solidColor = Color.parseColor(contactColor.hexColor);
        CircleDrawable circleDrawable = new CircleDrawable(borderSize, radius, solidColor);
        colorSwatch.setImageDrawable(circleDrawable);
        titleView.setText(contactColor.displayName);
    }

    @Override
    public void setEnabled(boolean enabled) {
        // Changes only the look, because super.setEnabled is not called. Disabled rows get a light
        // grey title and no check box.
        if(enabled) {
            titleView.setTextColor(Color.BLACK);
            checkBox.setVisibility(View.VISIBLE);
        } else {
            titleView.setTextColor(Color.LTGRAY);
            checkBox.setVisibility(View.GONE);
        }
    }

    public  void setOnCheckedChangeListener(CompoundButton.OnCheckedChangeListener listener) {
        // The listener is attached to the check box only, not to clicks on the whole row.
        checkBox.setOnCheckedChangeListener(listener);
    }
}
