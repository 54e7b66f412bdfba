package com.obnedor.line2;

import android.graphics.Color;
import android.util.TypedValue;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;

import app.theme.ThemeManager;
import app.ui.AppStyles;

/**
 * Single-line text row used in a list. The selected state is drawn as a background color, and it
 * is transparent when not selected.
 */
public class ComposeMessageFragment$ItemView extends RelativeLayout {

    private TextView label;

    public ComposeMessageFragment$ItemView(FragmentActivity context) {
        super(context);

        this.label = new TextView(context);
        // A fixed id lets layout rules or lookups refer to the label.
        this.label.setId(1764);
        this.label.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
        this.label.setTypeface(AppStyles.getDefaultTypeface());
        this.label.setTextColor(ThemeManager.getInstance().getColor(2131034141));
        this.label.setSingleLine();
        this.label.setPadding(AppStyles.dpToPx(context, 4.0f), 0, AppStyles.dpToPx(context, 4.0f), 0);

        RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) generateDefaultLayoutParams();
        params.addRule(RelativeLayout.ALIGN_PARENT_TOP);
        params.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
        params.setMargins(0, AppStyles.dpToPx(context, 4.0f), 0, AppStyles.dpToPx(context, 4.0f));

        this.label.setLayoutParams(params);
        addView(this.label);
    }

    /**
     * Returns the label's current text as a plain String, dropping any styling.
     */
    public final String getText() {
        return this.label.getText().toString();
    }

    public void setLabel(CharSequence text) {
        this.label.setText(text);
    }

    @Override
    public void setSelected(boolean isSelected) {
        super.setSelected(isSelected);
        setBackgroundColor(isSelected ? getResources().getColor(2131034182) : Color.TRANSPARENT);
    }

}
