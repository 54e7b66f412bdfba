/*
 * Runs a two-step email change for one account, whose number comes from the fragment arguments.
 * First the text typed into the current field is checked against the stored account password, and
 * a match reveals the new and confirm fields. submitNewEmail then validates the new address,
 * checks that the line is active or in trial, asks the line to set the address, and locks the form
 * behind a spinner. The outcome arrives as an AccountUpdateEvent, and onEmailUpdateEvent turns it
 * into a toast and back navigation or an error, then unlocks the form.
 */
package com.obnedor.line2.settings;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.os.Bundle;
import android.text.Editable;
import android.util.Patterns;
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

import app.database.AppPreferences;

import com.obnedor.line2.Line2App;
import com.obnedor.line2.NumberManager;
import com.obnedor.line2.R;
import com.obnedor.line2.util.DialogFactory;
import com.obnedor.line2.util.PhoneNumber;

import com.obnedor.line2.events.AccountUpdateEvent;

import java.util.Locale;

import org.greenrobot.eventbus.Subscribe;

public class ChangeEmailFragment extends Fragment {
    /**
     * Read from the "AccountNumber" argument in onCreate. It is the key for both the stored
     * password and every line lookup.
     */
    private String accountNumber;
    /**
     * Set in onCreateView and nulled in onDestroyView. onEmailUpdateEvent checks for null, so
     * events that arrive after the view is gone are dropped.
     */
    ChangeEmailView emailView;
    /**
     * Starts true and is set false by checkPassword once the password matches; nothing in this
     * class sets it back to true.
     */
    boolean confirmingCurrent = true;
    /**
     * Holds the account-inactive dialog built in submitNewEmail, so onDetach can dismiss it if it
     * is still showing.
     */
    private AlertDialog progressDialog = null;

    // Compares the entered value with the stored one before showing the new email fields.
    static void checkPassword(ChangeEmailFragment fragment) {
        fragment.emailView.getCurrentEmailField().setError(null);
        Editable text = fragment.emailView.getCurrentEmailField().getText();
        boolean matches;
        if (text == null) {
            matches = false;
        } else {
            String entered = text.toString();
            matches = entered.equals(AppPreferences.getInstance().getAccountPassword(fragment.accountNumber));
        }
        // On a match the title changes and focus moves to the new field. On a miss the current
        // field shows the invalid-password error and the step stays the same.
        if (matches) {
            fragment.emailView.showNewEmailFields();
            fragment.emailView.setTitle(R.string.title_EnterNewEmailAddress);
            fragment.confirmingCurrent = false;
            fragment.emailView.getNewEmailField().requestFocus();
        } else {
            fragment.emailView.getCurrentEmailField().setError(fragment.getString(R.string.title_InvalidPassword));
        }
    }

    static void submitNewEmail(ChangeEmailFragment fragment) {
        Editable newEmail = fragment.emailView.getNewEmailField().getText();
        Editable confirmEmail = fragment.emailView.getConfirmEmailField().getText();
        fragment.emailView.getCurrentEmailField().setError(null);
        fragment.emailView.getNewEmailField().setError(null);
        fragment.emailView.getConfirmEmailField().setError(null);
        String email;
        View invalidField;
        if (newEmail != null && !(email = newEmail.toString()).isEmpty() && Patterns.EMAIL_ADDRESS.matcher(email.trim()).matches()) {
            // A null confirm text falls through to the mismatch error below, the same as text that
            // differs.
            if (confirmEmail != null) {
                String lowerEmail = email.toLowerCase(Locale.getDefault());
                if (lowerEmail.equals(confirmEmail.toString().toLowerCase(Locale.getDefault()))) {
                    fragment.emailView.getCurrentEmailField().setError(null);
                    fragment.emailView.getNewEmailField().setError(null);
                    fragment.emailView.getConfirmEmailField().setError(null);
                    // The line is looked up by number for each check. A line that is neither
                    // active nor in trial gets the inactive dialog, and nothing is sent.
                    if (!NumberManager.getInstance().getLineByNumber(fragment.accountNumber).isLineActive()
                            && !NumberManager.getInstance().getLineByNumber(fragment.accountNumber).isInTrial()) {
                        fragment.progressDialog = DialogFactory.createAccountInactiveDialog(fragment.getActivity());
                        fragment.progressDialog.show();
                        return;
                    }
                    // Passes the lowered address, the current field's text (the value
                    // checkPassword accepted) and the account number. The result comes back later
                    // as an AccountUpdateEvent.
                    NumberManager.getInstance().getLineByNumber(fragment.accountNumber).setEmailAddress(lowerEmail,
                            fragment.emailView.getCurrentEmailField().getText().toString(), fragment.accountNumber);
                    // The form stays disabled with the spinner visible until onEmailUpdateEvent
                    // re-enables it, which prevents a second submit while one is pending.
                    fragment.emailView.getCurrentEmailField().setEnabled(false);
                    fragment.emailView.getNewEmailField().setEnabled(false);
                    fragment.emailView.getConfirmEmailField().setEnabled(false);
                    fragment.emailView.getSubmitButton().setEnabled(false);
                    fragment.emailView.setProgressVisible(true);
                    return;
                }
            }
            fragment.emailView.getConfirmEmailField().setError(fragment.getString(R.string.err_EmailsDoNotMatch));
            invalidField = fragment.emailView.getConfirmEmailField();
        } else {
            fragment.emailView.getNewEmailField().setError(fragment.getString(R.string.err_EnterValidEmailAddress));
            invalidField = fragment.emailView.getNewEmailField();
        }
        // Focus goes to whichever field got the error: the new field for a bad address, or the
        // confirm field for a mismatch.
        invalidField.requestFocus();
    }

    public final void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        setHasOptionsMenu(true);
        // getArguments() must be non-null here. A missing key leaves accountNumber null, and later
        // lookups receive it as is.
        this.accountNumber = getArguments().getString("AccountNumber");
        // Registered here and unregistered in onDestroy, so the @Subscribe handler keeps receiving
        // events across view recreation, not only while the view exists.
        Line2App.registerEvent(this);
    }

    public final void onDestroy() {
        super.onDestroy();
        Line2App.unregisterEvent(this);
    }

    public final View onCreateView(LayoutInflater layoutInflater, ViewGroup viewGroup, Bundle bundle) {
        // Wraps the form in a full-screen white container; -1 is both MATCH_PARENT and the ARGB
        // value of opaque white.
        RelativeLayout relativeLayout = new RelativeLayout(getContext());
        RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(-1, -1);
        relativeLayout.setLayoutParams(layoutParams);
        relativeLayout.setBackgroundColor(-1);
        this.emailView = new ChangeEmailView(getActivity());
        this.emailView.setTitle(R.string.title_EnterYourEmailAddress);
        this.emailView.getCurrentEmailField().requestFocus();
        this.emailView.getCurrentEmailField().setOnEditorActionListener(new EmailSubmitEditorListener(this));
        this.emailView.getSubmitButton().setOnClickListener(new EmailFieldClickListener(this));
        this.emailView.getNewEmailField().setOnEditorActionListener(new EmailEditorFocusListener(this));
        this.emailView.getNewEmailField().setOnFocusChangeListener(new EmailFocusChangeListener(this));
        this.emailView.getConfirmEmailField().setOnEditorActionListener(new EmailEditorNextListener(this));
        this.emailView.getConfirmEmailField().setOnFocusChangeListener(new EmailHintFocusListener(this));
        relativeLayout.addView(this.emailView);
        return relativeLayout;
    }

    public final void onDestroyView() {
        super.onDestroyView();
        // Restores the line's name as the title as the form goes away, before the view reference
        // is dropped.
        updateActionBar(true);
        this.emailView = null;
    }

    public final void onResume() {
        super.onResume();
        updateActionBar(false);
        Activity activity = getActivity();
        if (activity != null) {
            // 1 is SCREEN_ORIENTATION_PORTRAIT, which locks this screen to portrait once resumed;
            // nothing here restores the previous orientation.
            activity.setRequestedOrientation(1);
        }
    }

    /**
     * Re-applies the change-email title on every visibility-hint change, including a change to not
     * visible.
     */
    public final void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        updateActionBar(false);
    }

    public final void onDetach() {
        super.onDetach();
        if (this.progressDialog != null && this.progressDialog.isShowing()) {
            this.progressDialog.dismiss();
        }
    }

    public final void onCreateOptionsMenu(@NonNull Menu menu, @NonNull MenuInflater menuInflater) {
        super.onCreateOptionsMenu(menu, menuInflater);
        // Clears whatever items were added to the menu, so this screen shows none.
        menu.clear();
    }

    @Subscribe
    public void onEmailUpdateEvent(AccountUpdateEvent lineEvent) {
        Dialog createMessageDialog;
        if (this.emailView == null) {
            return;
        }
        this.emailView.getNewEmailField().setError(null);
        this.emailView.getConfirmEmailField().setError(null);
        // Results are matched by the ordinal of the event's status.
        switch (lineEvent.result.ordinal()) {
            // Duration 1 is Toast.LENGTH_LONG. Success refreshes the line's details and leaves
            // through back navigation; returning here skips re-enabling a form that is closing.
            case 4:
                Toast.makeText(getActivity(), R.string.msg_UpdateEMailSuccess, 1).show();
                NumberManager.getInstance().getLineByNumber(this.accountNumber).fetchAccountDetails();
                getActivity().onBackPressed();
                return;
            // 26 puts the invalid-address error on the new field itself. The remaining cases show
            // dialogs, and 64's message is formatted with the result's code.
            case 26:
                this.emailView.getNewEmailField().setError(getString(R.string.label_InvalidEmailAddress));
                break;
            case 64:
                createMessageDialog = DialogFactory.createTitleMessageDialog(getString(R.string.err_EmailVerificationFailed), getString(R.string.msg_EmailVerificationFailedErrorFormat, lineEvent.result.code), getActivity());
                createMessageDialog.show();
                break;
            case 62:
                createMessageDialog = DialogFactory.createMessageDialog(R.string.title_error, R.string.msg_AccountNotFound, getActivity());
                createMessageDialog.show();
                break;
            case 55:
                createMessageDialog = DialogFactory.createMessageDialog(R.string.title_InvalidPassword, R.string.msg_PasswordRecoveryEmailSent, getActivity());
                createMessageDialog.show();
                break;
        }
        this.emailView.getCurrentEmailField().setEnabled(true);
        this.emailView.getNewEmailField().setEnabled(true);
        this.emailView.getConfirmEmailField().setEnabled(true);
        this.emailView.getSubmitButton().setEnabled(true);
        this.emailView.setProgressVisible(false);
    }

    public final boolean onOptionsItemSelected(MenuItem menuItem) {
        int itemId = menuItem.getItemId();
        switch (itemId) {
            // 16908332 is android.R.id.home, the action bar's up button, which is handled as back.
            // Any other item returns false so other handlers can take it.
            case 16908332:
                getActivity().onBackPressed();
                return true;
            default:
                return false;
        }
    }

    /**
     * true shows the line's display name, or the formatted account number when that name is null
     * or empty; false shows the change-email title. Nothing happens without an activity or an
     * action bar, and the activity must be an AppCompatActivity.
     */
    public final void updateActionBar(boolean showNumber) {
        if (getActivity() != null) {
            ActionBar supportActionBar = ((AppCompatActivity) getActivity()).getSupportActionBar();
            if (supportActionBar != null) {
                if (showNumber) {
                    String displayName = NumberManager.getInstance().getLineByNumber(this.accountNumber).getDisplayName();
                    if (displayName == null || displayName.isEmpty()) {
                        displayName = PhoneNumber.formatNumber(this.accountNumber);
                    }
                    supportActionBar.setTitle(displayName);
                    return;
                }
                supportActionBar.setTitle(R.string.title_ChangeEmail);
            }
        }
    }
}
