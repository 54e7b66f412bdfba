/*
 * Builds the add-line form in code: number field, extension checkbox, an extension field that
 * starts hidden, password field and add button. The inputs get listener objects that receive this
 * fragment, and the fragment keeps its widgets in package-private fields those objects can read.
 * updateAddButton decides from the widgets' current contents whether the button is enabled.
 * addAccount checks that same enabled state before it saves anything, then combines number and
 * extension into one key, stores the password under it, logs that line in and leaves the screen.
 */
package com.obnedor.line2.settings;

import android.graphics.Color;
import android.os.Bundle;
import android.text.InputType;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.LinearLayout;

import androidx.fragment.app.Fragment;

import app.database.AppPreferences;
import app.ui.AppStyles;
import com.obnedor.line2.Account;
import com.obnedor.line2.R;
import com.obnedor.line2.util.PhoneNumber;

/**
 * Adds another line to the app: its number (with an optional extension) and password are saved
 * and the line is logged in.
 */
public class AddAccountFragment extends Fragment {
    /**
     * Assigned only in onCreateView, so the static helpers below need the view to exist before
     * they run.
     */
    EditText phoneField;
    CheckBox extensionCheckBox;
    EditText extensionField;
    EditText passwordField;
    Button addButton;

    /** The add button is enabled once a number, a password and any checked extension are filled. */
    static void updateAddButton(AddAccountFragment fragment, boolean extensionToggled) {
        // An unchecked box counts as ready whatever the extension field holds; checked with an
        // empty field gives false and keeps the button disabled.
        boolean extensionReady = !fragment.extensionCheckBox.isChecked() || fragment.extensionField.length() > 0;
        fragment.addButton.setEnabled(fragment.phoneField.length() > 0 && fragment.passwordField.length() > 0 && extensionReady);
    }

    /** Saves the password under the cleaned number ("15551234567x22" form) and logs the line in. */
    static void addAccount(AddAccountFragment fragment) {
        // Reusing the button state means a call from any listener while the form is incomplete
        // stores and logs in nothing.
        if (!fragment.addButton.isEnabled()) {
            return;
        }
        String cleanedPhone = new PhoneNumber(fragment.phoneField.getText().toString()).getDialableNumber();
        // Appended whenever the text is non-empty; e.g. dialable 15551234567 with extension 22
        // becomes 15551234567x22.
        String extension = fragment.extensionField.getText().toString();
        if (extension.length() > 0) {
            cleanedPhone = cleanedPhone + "x" + extension;
        }
        // The password is keyed by exactly the string the Account below is built from.
        AppPreferences.getInstance().setAccountPassword(cleanedPhone, fragment.passwordField.getText().toString());
        new Account(cleanedPhone).login();
        // Removes this screen from the back stack, returning to the previous one.
        fragment.getParentFragmentManager().popBackStack();
    }

    final void formatPhoneNumber() {
        // setText fires the field's text-changed listeners again with the formatted text.
        phoneField.setText(PhoneNumber.formatNumber(phoneField.getText().toString()));
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        LinearLayout layout = new LinearLayout(getActivity());
        layout.setOrientation(LinearLayout.VERTICAL);
        // -1 is MATCH_PARENT for both width and height.
        layout.setLayoutParams(new ViewGroup.LayoutParams(-1, -1));
        layout.setBackgroundColor(Color.WHITE);
        // 16dp converted to pixels and used on all four sides.
        int padding = AppStyles.dpToPx(getActivity(), 16.0F);
        layout.setPadding(padding, padding, padding, padding);
        phoneField = new EditText(getActivity());
        phoneField.setHint(R.string.hint_phone_number);
        phoneField.setInputType(InputType.TYPE_CLASS_PHONE);
        phoneField.addTextChangedListener(new AddAccountTextWatcher(this, phoneField));
        layout.addView(phoneField);
        extensionCheckBox = new CheckBox(getActivity());
        extensionCheckBox.setText("Extension");
        extensionCheckBox.setOnCheckedChangeListener(new AddAccountCheckedChangeListener(this));
        layout.addView(extensionCheckBox);
        extensionField = new EditText(getActivity());
        extensionField.setInputType(InputType.TYPE_CLASS_NUMBER);
        // GONE takes no space in the vertical layout until made visible.
        extensionField.setVisibility(View.GONE);
        extensionField.addTextChangedListener(new AddAccountChangeWatcher(this));
        layout.addView(extensionField);
        passwordField = new EditText(getActivity());
        passwordField.setHint(R.string.hint_password);
        passwordField.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
        // Shows a Done key, which the editor action listener set below receives.
        passwordField.setImeOptions(EditorInfo.IME_ACTION_DONE);
        passwordField.addTextChangedListener(new AddAccountChangeWatcher(this));
        passwordField.setOnEditorActionListener(new AddAccountEditorActionListener(this));
        layout.addView(passwordField);
        addButton = new Button(getActivity());
        addButton.setText(R.string.add_account_button);
        // Starts disabled because every field is empty when the view is built.
        addButton.setEnabled(false);
        addButton.setOnClickListener(new AddAccountClickListener(this));
        layout.addView(addButton);
        return layout;
    }
}
