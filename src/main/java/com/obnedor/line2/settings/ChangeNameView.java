/*
 * Builds the two-field form for editing a first and last name. Both single-line text fields get
 * the same typeface, 18sp text size, input type and IME flag, and differ only in id, hint and
 * placement. Both are laid out against the view with id 44, and the second is also tied to the
 * first through id 5820, so the two stack in order. Callers read and write the text through the
 * two getters.
 */
package com.obnedor.line2.settings;

import android.content.Context;
import android.widget.EditText;
import android.widget.RelativeLayout;

import com.obnedor.ui.HoloTitleView;

import app.ui.AppStyles;

public class ChangeNameView extends HoloTitleView {
    private EditText detailField;
    private EditText nameField;

    public ChangeNameView(Context context) {
        super(context);
        int contentMargin = AppStyles.dpToPx(context, 16.0f);
        this.nameField = new EditText(context);
        // This id must match the anchor used by params2 below; changing one without the other
        // breaks the stacking.
        this.nameField.setId(5820);
        this.nameField.setTypeface(AppStyles.getDefaultTypeface());
        this.nameField.setTextSize(2, 18.0f);
        this.nameField.setSingleLine();
        EditText editText = this.nameField;
        editText.setImeOptions(editText.getImeOptions() | 268435456);
        this.nameField.setInputType(97);
        this.nameField.setHint(2131820885);
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(-2, -2);
        params.addRule(5, 44);
        params.addRule(7, 44);
        params.addRule(3, 44);
        params.setMargins(0, contentMargin, 0, contentMargin);
        addView(this.nameField, params);
        this.detailField = new EditText(context);
        this.detailField.setId(91117);
        this.detailField.setTypeface(AppStyles.getDefaultTypeface());
        this.detailField.setTextSize(2, 18.0f);
        this.detailField.setSingleLine();
        EditText editText2 = this.detailField;
        editText2.setImeOptions(editText2.getImeOptions() | 268435456);
        this.detailField.setInputType(97);
        this.detailField.setHint(2131820980);
        RelativeLayout.LayoutParams params2 = new RelativeLayout.LayoutParams(-2, -2);
        params2.addRule(5, 44);
        params2.addRule(7, 44);
        // Unlike the name field's third rule, this one points at the name field's id 5820 instead
        // of view 44, placing the detail field relative to the name field.
        params2.addRule(3, 5820);
        params2.setMargins(0, contentMargin, 0, contentMargin);
        addView(this.detailField, params2);
    }

    public final EditText getNameField() {
        return this.nameField;
    }

    public final EditText getDetailField() {
        return this.detailField;
    }
}
