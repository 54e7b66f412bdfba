/*
 * Builds the two-step email form in code: a first field, plus new-address and confirmation fields
 * that stay hidden until showNewEmailFields swaps them in. The first and new fields are both
 * placed directly below the view with id 44, so they share one slot; this works because one of
 * them is gone whenever the other is visible. The confirmation field is chained below the new
 * field's id 527, and the submit button is placed by parent rules, independent of the fields.
 */
package com.obnedor.line2.settings;

import android.content.Context;
import android.view.inputmethod.EditorInfo;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RelativeLayout;


import app.ui.AppStyles;

import com.obnedor.line2.R;
import com.obnedor.ui.HoloTitleView;

public class ChangeEmailView extends HoloTitleView {
    private EditText currentEmailField;
    private EditText newEmailField;
    private EditText confirmEmailField;
    private Button submitButton;

    public ChangeEmailView(Context context) {
        super(context);
        int dp16 = AppStyles.dpToPx(context, 16.0f);
        this.currentEmailField = new EditText(context);
        this.currentEmailField.setId(1948781);
        this.currentEmailField.setTypeface(AppStyles.getDefaultTypeface());
        this.currentEmailField.setTextSize(2, 18.0f);
        this.currentEmailField.setSingleLine();
        this.currentEmailField.setImeOptions(this.currentEmailField.getImeOptions() | EditorInfo.IME_FLAG_NO_EXTRACT_UI);
        // Input type 129 here differs from the 33 used by the two address fields below.
        this.currentEmailField.setInputType(129);
        this.currentEmailField.setHint(R.string.hint_EnterYourCurrentEmailAddress);
        this.currentEmailField.setImeActionLabel(getResources().getString(R.string.btn_Next), 5);
        RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(-2, -2);
        lp.addRule(5, 44);
        lp.addRule(7, 44);
        lp.addRule(3, 44);
        lp.setMargins(0, dp16, 0, dp16);
        addView(this.currentEmailField, lp);
        this.newEmailField = new EditText(context);
        this.newEmailField.setId(527);
        this.newEmailField.setTypeface(AppStyles.getDefaultTypeface());
        this.newEmailField.setTextSize(2, 18.0f);
        this.newEmailField.setSingleLine();
        this.newEmailField.setImeOptions(this.newEmailField.getImeOptions() | EditorInfo.IME_FLAG_NO_EXTRACT_UI);
        this.newEmailField.setInputType(33);
        this.newEmailField.setHint(R.string.hint_EnterYourNewEmailAddress);
        this.newEmailField.setImeActionLabel(getResources().getString(R.string.btn_Next), 5);
        // Starts gone so that only the first field shows until showNewEmailFields runs.
        this.newEmailField.setVisibility(8);
        lp = new RelativeLayout.LayoutParams(-2, -2);
        lp.addRule(5, 44);
        lp.addRule(7, 44);
        lp.addRule(3, 44);
        lp.setMargins(0, dp16, 0, dp16);
        addView(this.newEmailField, lp);
        this.confirmEmailField = new EditText(context);
        this.confirmEmailField.setId(918711);
        this.confirmEmailField.setTypeface(AppStyles.getDefaultTypeface());
        this.confirmEmailField.setTextSize(2, 18.0f);
        this.confirmEmailField.setSingleLine();
        this.confirmEmailField.setImeOptions(this.confirmEmailField.getImeOptions() | EditorInfo.IME_FLAG_NO_EXTRACT_UI);
        this.confirmEmailField.setInputType(33);
        this.confirmEmailField.setHint(R.string.hint_Confirm);
        // This field's action label is the Submit string with action id 6, while the two earlier
        // fields use Next with 5.
        this.confirmEmailField.setImeActionLabel(getResources().getString(R.string.btn_Submit), 6);
        this.confirmEmailField.setVisibility(8);
        lp = new RelativeLayout.LayoutParams(-2, -2);
        lp.addRule(5, 44);
        lp.addRule(7, 44);
        // Anchored to 527, the new field's id, so the confirmation appears beneath the new field
        // once both are visible.
        lp.addRule(3, 527);
        lp.setMargins(0, dp16, 0, dp16);
        addView(this.confirmEmailField, lp);
        this.submitButton = new Button(context);
        this.submitButton.setId(333);
        // The button is labelled Next, and nothing in this class changes that label when the
        // second step appears.
        this.submitButton.setText(R.string.btn_Next);
        this.submitButton.setMinimumWidth(AppStyles.dpToPx(context, 80.0f));
        lp = new RelativeLayout.LayoutParams(-2, -2);
        lp.addRule(12);
        lp.addRule(11);
        lp.setMargins(dp16, dp16, dp16, dp16);
        addView(this.submitButton, lp);
    }

    public final Button getSubmitButton() {
        return this.submitButton;
    }

    public final EditText getConfirmEmailField() {
        return this.confirmEmailField;
    }

    public final EditText getNewEmailField() {
        return this.newEmailField;
    }

    public final EditText getCurrentEmailField() {
        return this.currentEmailField;
    }

    /**
     * A one-way switch: it hides the first field and shows the other two, and no method here
     * reverses it.
     */
    public final void showNewEmailFields() {
        this.currentEmailField.setVisibility(8);
        this.newEmailField.setVisibility(0);
        this.confirmEmailField.setVisibility(0);
    }
}
