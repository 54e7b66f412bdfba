/*
 * Holds the password-change form: a current-password field shown first, new and confirm fields
 * that start hidden, and a submit button. All three fields come from createPasswordField, so they
 * share typeface, size, single-line mode, IME flag and input type. showNewPasswordFields moves the
 * form from the first step to the second by changing visibility, and the getters expose each
 * widget to the owning fragment.
 */
package com.obnedor.line2.settings;

import android.content.Context;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RelativeLayout;

import com.obnedor.ui.HoloTitleView;

import app.ui.AppStyles;

public class ChangePasswordView extends HoloTitleView {
    private EditText confirmPasswordField;
    private EditText currentPasswordField;
    private EditText newPasswordField;
    private Button submitButton;

    public ChangePasswordView(Context context) {
        super(context);
        int contentMargin = AppStyles.dpToPx(context, 16.0f);
        this.currentPasswordField = createPasswordField();
        this.currentPasswordField.setId(1194);
        this.currentPasswordField.setHint(2131820773);
        // Sets the keyboard action key's label and action code; the confirm field uses a different
        // label and code.
        this.currentPasswordField.setImeActionLabel(getResources().getString(2131821181), 5);
        RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(-2, -2);
        layoutParams.addRule(5, 44);
        layoutParams.addRule(7, 44);
        // Anchored to view 44 with the same three rules the new-password field uses below.
        layoutParams.addRule(3, 44);
        layoutParams.setMargins(0, contentMargin, 0, contentMargin);
        addView(this.currentPasswordField, layoutParams);
        this.newPasswordField = createPasswordField();
        this.newPasswordField.setId(8988);
        this.newPasswordField.setHint(2131821174);
        this.newPasswordField.setImeActionLabel(getResources().getString(2131821181), 5);
        // Hidden until showNewPasswordFields runs.
        this.newPasswordField.setVisibility(8);
        RelativeLayout.LayoutParams params2 = new RelativeLayout.LayoutParams(-2, -2);
        params2.addRule(5, 44);
        params2.addRule(7, 44);
        // Same anchor and rules as the current field, so the two share one slot; this only works
        // because showNewPasswordFields hides the current field as it reveals this one.
        params2.addRule(3, 44);
        params2.setMargins(0, contentMargin, 0, contentMargin);
        addView(this.newPasswordField, params2);
        this.confirmPasswordField = createPasswordField();
        this.confirmPasswordField.setId(781);
        this.confirmPasswordField.setHint(2131820745);
        this.confirmPasswordField.setImeActionLabel(getResources().getString(2131820811), 6);
        this.confirmPasswordField.setVisibility(8);
        RelativeLayout.LayoutParams params3 = new RelativeLayout.LayoutParams(-2, -2);
        params3.addRule(5, 44);
        params3.addRule(7, 44);
        // Tied to the new-password field through its id 8988, so changing that id means changing
        // this rule too.
        params3.addRule(3, 8988);
        params3.setMargins(0, contentMargin, 0, contentMargin);
        addView(this.confirmPasswordField, params3);
        this.submitButton = new Button(context);
        this.submitButton.setId(3356);
        this.submitButton.setText(2131821181);
        this.submitButton.setMinimumWidth(AppStyles.dpToPx(context, 80.0f));
        RelativeLayout.LayoutParams params4 = new RelativeLayout.LayoutParams(-2, -2);
        // Uses only parent-relative rules, so the button's position doesn't depend on which fields
        // are visible.
        params4.addRule(12);
        params4.addRule(11);
        params4.setMargins(contentMargin, contentMargin, contentMargin, contentMargin);
        addView(this.submitButton, params4);
    }

    /**
     * Shared setup for the three password fields; callers then set the id, hint, IME action and
     * visibility.
     */
    private EditText createPasswordField() {
        EditText field = new EditText(getContext());
        field.setTypeface(AppStyles.getDefaultTypeface());
        field.setTextSize(2, 18.0f);
        field.setSingleLine();
        field.setImeOptions(field.getImeOptions() | 268435456);
        field.setInputType(129);
        return field;
    }

    public final Button getSubmitButton() {
        return this.submitButton;
    }

    public final EditText getConfirmPasswordField() {
        return this.confirmPasswordField;
    }

    public final EditText getCurrentPasswordField() {
        return this.currentPasswordField;
    }

    public final EditText getNewPasswordField() {
        return this.newPasswordField;
    }

    /**
     * A one-way switch: no method here shows the current field again.
     */
    public final void showNewPasswordFields() {
        this.currentPasswordField.setVisibility(8);
        this.newPasswordField.setVisibility(0);
        this.confirmPasswordField.setVisibility(0);
    }
}
