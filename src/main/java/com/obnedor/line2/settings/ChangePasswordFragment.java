/*
 * Runs a two-step password change for one line, chosen by the "AccountNumber" argument. First, the
 * typed current password is compared with the one stored in AppPreferences. On a match, the view
 * switches to the new and confirm fields and awaitingCurrentPassword turns false. Submitting trims
 * both entries and checks that they are non-empty, equal, pass the PasswordRule checks and differ
 * from the stored password. Only then does it call changePassword on the current line and lock the
 * form. The result comes back as a PasswordChangeEvent, which either closes the screen or shows an
 * error and unlocks the form.
 */
package com.obnedor.line2.settings;

import android.app.Activity;
import android.app.AlertDialog;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;

import com.obnedor.line2.Line2App;
import com.obnedor.line2.NumberManager;
import com.obnedor.line2.util.DialogFactory;
import com.obnedor.line2.util.PasswordRule;
import com.obnedor.line2.util.PhoneNumber;

import app.database.AppPreferences;
import com.obnedor.line2.events.PasswordChangeEvent;
import org.greenrobot.eventbus.Subscribe;

import java.util.EnumSet;
import java.util.Iterator;

public class ChangePasswordFragment extends Fragment {
    private String accountNumber;
    /**
     * Starts true; verifyCurrentPassword sets it false after a correct current password, and
     * nothing in this class sets it back.
     */
    boolean awaitingCurrentPassword = true;
    /**
     * The watchers receive this fragment and are attached to the new and confirm fields in
     * onCreateView; they are created once per fragment, not once per view.
     */
    private final TextWatcher confirmPasswordWatcher = new ChangePasswordWatcher(this);
    private AlertDialog dialog = null;
    private final TextWatcher newPasswordWatcher = new ChangePasswordTextWatcher(this);
    /**
     * Null before onCreateView and after onDestroyView; onPasswordUpdate checks for null before
     * touching it.
     */
    ChangePasswordView passwordView;

    /**
     * Compares the raw, untrimmed text of the current-password field with the stored password for
     * this account, so a leading or trailing space makes it fail. The old error is cleared first
     * so a correct retry drops the previous message.
     */
    static void verifyCurrentPassword(ChangePasswordFragment fragment) {
        boolean passwordCorrect;
        fragment.passwordView.getCurrentPasswordField().setError(null);
        Editable passwordText = fragment.passwordView.getCurrentPasswordField().getText();
        // A null Editable counts as a wrong password.
        if (passwordText == null) {
            passwordCorrect = false;
        } else {
            String password = passwordText.toString();
            passwordCorrect = password.equals(AppPreferences.getInstance().getAccountPassword(fragment.accountNumber));
        }
        if (passwordCorrect) {
            // On success the current field is hidden, the new fields are shown, the title changes
            // and focus moves to the new-password field.
            fragment.passwordView.showNewPasswordFields();
            fragment.passwordView.setTitle(2131820769);
            fragment.awaitingCurrentPassword = false;
            fragment.passwordView.getNewPasswordField().requestFocus();
            return;
        }
        // Only a wrong password reaches here; the form stays on the first step.
        fragment.passwordView.getCurrentPasswordField().setError(fragment.getString(2131820946));
    }

    /**
     * Runs the second step's checks in a fixed order and stops at the first failure, putting the
     * error on the field involved. Only when all checks pass does it either start the change
     * request or show a confirmation dialog.
     */
    static void submitNewPassword(ChangePasswordFragment fragment) {
        Editable newPassword = fragment.passwordView.getNewPasswordField().getText();
        Editable confirmPassword = fragment.passwordView.getConfirmPasswordField().getText();
        // All three errors are cleared up front so messages from an earlier attempt don't linger.
        fragment.passwordView.getCurrentPasswordField().setError(null);
        fragment.passwordView.getNewPasswordField().setError(null);
        fragment.passwordView.getConfirmPasswordField().setError(null);
        String password;
        // The new password is trimmed before any check, so text made only of spaces counts as
        // empty.
        if (newPassword == null || (password = newPassword.toString().trim()).isEmpty()) {
            fragment.passwordView.getNewPasswordField().setError(fragment.getString(2131821089));
            fragment.passwordView.getNewPasswordField().requestFocus();
            return;
        }
        // validateNewPassword sets its own error on failure, so there is no else branch here.
        if (fragment.validateNewPassword(password)) {
            String confirmString;
            // Both sides are compared after trimming. Example: new " abc123" and confirm "abc123 "
            // both become "abc123" and match.
            if (confirmPassword == null || !password.equals(confirmString = confirmPassword.toString().trim())) {
                fragment.passwordView.getConfirmPasswordField().setError(fragment.getString(2131821255));
                fragment.passwordView.getConfirmPasswordField().requestFocus();
            } else if (fragment.validateConfirmPassword(confirmString)) {
                // Rejects a new password equal to the stored one; the new value is trimmed, the
                // stored one is not.
                if (password.equals(AppPreferences.getInstance().getAccountPassword(fragment.accountNumber))) {
                    fragment.passwordView.getNewPasswordField().setError(fragment.getString(2131821175));
                    fragment.passwordView.getNewPasswordField().requestFocus();
                    return;
                }
                fragment.passwordView.getCurrentPasswordField().setError(null);
                fragment.passwordView.getNewPasswordField().setError(null);
                fragment.passwordView.getConfirmPasswordField().setError(null);
                // Only a registered or transitioning line sends the request; any other line gets
                // the confirmation dialog instead, kept in a field so onDetach can dismiss it.
                if (NumberManager.getInstance().getLineByNumber(fragment.accountNumber).isRegistered() || NumberManager.getInstance().getLineByNumber(fragment.accountNumber).isTransitioning()) {
                    // Every input is locked and progress shown until onPasswordUpdate re-enables
                    // them; the stored password is sent as the old one.
                    fragment.passwordView.getCurrentPasswordField().setEnabled(false);
                    fragment.passwordView.getNewPasswordField().setEnabled(false);
                    fragment.passwordView.getConfirmPasswordField().setEnabled(false);
                    fragment.passwordView.getSubmitButton().setEnabled(false);
                    fragment.passwordView.setProgressVisible(true);
                    NumberManager.getInstance().getCurrentLine().changePassword(AppPreferences.getInstance().getAccountPassword(fragment.accountNumber), password, fragment.accountNumber);
                    return;
                }
                fragment.dialog = DialogFactory.createConfirmationDialog(fragment.getActivity());
                fragment.dialog.show();
            }
        }
    }

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setHasOptionsMenu(true);
        this.accountNumber = getArguments().getString("AccountNumber");
        Line2App.registerEvent(this);
    }

    @Override
    public final void onCreateOptionsMenu(@NonNull Menu menu, @NonNull MenuInflater inflater) {
        super.onCreateOptionsMenu(menu, inflater);
        // Clears all menu items so this screen shows none; only the home button is handled in
        // onOptionsItemSelected.
        menu.clear();
    }

    @Override
    public final View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        RelativeLayout mainView = new RelativeLayout(getContext());
        mainView.setLayoutParams(new RelativeLayout.LayoutParams(-1, -1));
        mainView.setBackgroundColor(-1);
        this.passwordView = new ChangePasswordView(getActivity());
        this.passwordView.setTitle(2131820848);
        // Focus starts on the current-password field, the only field visible before the first step
        // succeeds.
        this.passwordView.getCurrentPasswordField().requestFocus();
        // Each editor-action, click and focus helper receives this fragment.
        this.passwordView.getCurrentPasswordField().setOnEditorActionListener(new ChangePasswordSubmitListener(this));
        this.passwordView.getSubmitButton().setOnClickListener(new ChangePasswordClickListener(this));
        this.passwordView.getNewPasswordField().setOnEditorActionListener(new PasswordFocusNextListener(this));
        this.passwordView.getNewPasswordField().setOnFocusChangeListener(new ChangePasswordFocusListener(this));
        this.passwordView.getConfirmPasswordField().setOnEditorActionListener(new ChangePasswordDoneListener(this));
        this.passwordView.getConfirmPasswordField().setOnFocusChangeListener(new ChangeFieldFocusListener(this));
        this.passwordView.getNewPasswordField().addTextChangedListener(this.newPasswordWatcher);
        this.passwordView.getConfirmPasswordField().addTextChangedListener(this.confirmPasswordWatcher);
        mainView.addView(this.passwordView);
        return mainView;
    }

    @Override
    public final void onDestroy() {
        super.onDestroy();
        Line2App.unregisterEvent(this);
    }

    @Override
    public final void onDestroyView() {
        super.onDestroyView();
        // As the view goes away, restores the action bar title to the line's nickname or number;
        // onResume and setUserVisibleHint set this screen's fixed title instead.
        updateActionBar(true);
        this.passwordView = null;
    }

    @Override
    public final void onDetach() {
        super.onDetach();
        if (this.dialog != null && this.dialog.isShowing()) {
            this.dialog.dismiss();
        }
    }

    @Override
    public final boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() != android.R.id.home) {
            return false;
        }
        getActivity().onBackPressed();
        return true;
    }

    @Subscribe
    public void onPasswordUpdate(PasswordChangeEvent event) {
        // Results can arrive after onDestroyView because the subscription lasts until onDestroy;
        // with no view there is nothing to update.
        if (this.passwordView == null) {
            return;
        }
        // Dispatches on the enum ordinal, so the order of the result enum's constants matters.
        // Ordinal 4 shows a success toast and returns without unlocking; every other result shows
        // an error and falls through to re-enable the form.
        switch (event.response.getResult().ordinal()) {
            case 4:
                Toast.makeText(getActivity(), 2131821251, 1).show();
                getActivity().onBackPressed();
                return;
            case 31:
                // When getColorId() is not 1, the error text is the response JSON's
                // "errorMessage", which optString returns as an empty string if the key is absent.
                // Otherwise a fixed string resource is shown.
                if (NumberManager.getInstance().getColorId() != 1) {
                    this.passwordView.getNewPasswordField().setError(event.response.getJson().optString("errorMessage"));
                    break;
                } else {
                    this.passwordView.getNewPasswordField().setError(getString(2131820966));
                    break;
                }
            case 36:
                this.passwordView.getNewPasswordField().setError(getString(2131820965));
                break;
            case 55:
                DialogFactory.createMessageDialog((int) 2131820946, (int) 2131820641, getActivity()).show();
                break;
            default:
                // Any unlisted result shows a generic dialog with its numeric result code
                // formatted into the message.
                DialogFactory.createTitleMessageDialog(getString(2131821531), getString(2131821530, new Object[]{Integer.valueOf(event.response.getResult().code)}), getActivity()).show();
                break;
        }
        // Unlocks everything that submitNewPassword disabled.
        this.passwordView.getCurrentPasswordField().setEnabled(true);
        this.passwordView.getNewPasswordField().setEnabled(true);
        this.passwordView.getConfirmPasswordField().setEnabled(true);
        this.passwordView.getSubmitButton().setEnabled(true);
        this.passwordView.setProgressVisible(false);
    }

    @Override
    public final void onResume() {
        super.onResume();
        updateActionBar(false);
        Activity activity = getActivity();
        if (activity != null) {
            activity.setRequestedOrientation(1);
        }
    }

    @Override
    public final void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        updateActionBar(false);
    }

    /**
     * Uses the same checks as validateNewPassword but reports on the confirm field. An empty
     * string returns false with the error cleared, so nothing is shown. ASCII is checked first
     * with its own message. The loop then checks the other rules in enum declaration order, which
     * is EnumSet's iteration order, and reports only the first failure.
     */
    public final boolean validateConfirmPassword(String confirmPassword) {
        PasswordRule passwordRule = PasswordRule.AsciiOnly;
        if (confirmPassword.isEmpty()) {
            this.passwordView.getConfirmPasswordField().setError(null);
            return false;
        }
        // Holds all three rules; the loop skips AsciiOnly because it is checked on its own just
        // below.
        EnumSet<PasswordRule> missingRequirements = EnumSet.of(passwordRule, new PasswordRule[]{PasswordRule.SixToTenChar, PasswordRule.ContainsOneLetterAndNumber});
        if (!PasswordRule.AsciiOnly.matches(confirmPassword)) {
            this.passwordView.getConfirmPasswordField().setError(getString(2131820623));
            this.passwordView.getConfirmPasswordField().requestFocus();
            return false;
        }
        Iterator it = missingRequirements.iterator();
        while (it.hasNext()) {
            passwordRule = (PasswordRule) it.next();
            if (!passwordRule.equals(PasswordRule.AsciiOnly) && !passwordRule.matches(confirmPassword)) {
                this.passwordView.getConfirmPasswordField().setError(getString(passwordRule.messageResId));
                this.passwordView.getConfirmPasswordField().requestFocus();
                return false;
            }
        }
        return true;
    }

    /**
     * Empty input returns false with no message. Otherwise AsciiOnly is checked first, then the
     * other rules in enum order. The first failure puts that rule's message resource on the
     * new-password field, focuses the field and returns false.
     */
    public final boolean validateNewPassword(String newPassword) {
        PasswordRule passwordRule = PasswordRule.AsciiOnly;
        if (newPassword.isEmpty()) {
            this.passwordView.getNewPasswordField().setError(null);
            return false;
        }
        EnumSet<PasswordRule> missingRequirements = EnumSet.of(passwordRule, new PasswordRule[]{PasswordRule.SixToTenChar, PasswordRule.ContainsOneLetterAndNumber});
        if (!PasswordRule.AsciiOnly.matches(newPassword)) {
            this.passwordView.getNewPasswordField().setError(getString(2131820623));
            this.passwordView.getNewPasswordField().requestFocus();
            return false;
        }
        Iterator it = missingRequirements.iterator();
        while (it.hasNext()) {
            passwordRule = (PasswordRule) it.next();
            if (!passwordRule.equals(PasswordRule.AsciiOnly) && !passwordRule.matches(newPassword)) {
                this.passwordView.getNewPasswordField().setError(getString(passwordRule.messageResId));
                this.passwordView.getNewPasswordField().requestFocus();
                return false;
            }
        }
        return true;
    }

    /**
     * With true, shows the line's nickname, or the formatted account number when the nickname is
     * null or empty; with false, shows this screen's fixed title. Does nothing when detached or
     * when there is no support action bar.
     */
    public final void updateActionBar(boolean showAccountNumber) {
        if (getActivity() != null) {
            // The cast requires the host activity to be an AppCompatActivity.
            ActionBar actionBar = ((AppCompatActivity) getActivity()).getSupportActionBar();
            if (actionBar != null) {
                if (showAccountNumber) {
                    String alias = NumberManager.getInstance().getLineByNumber(this.accountNumber).getLineNickname();
                    if (alias == null || alias.isEmpty()) {
                        alias = PhoneNumber.formatNumber(this.accountNumber);
                    }
                    actionBar.setTitle(alias);
                    return;
                }
                actionBar.setTitle(2131820703);
            }
        }
    }
}
