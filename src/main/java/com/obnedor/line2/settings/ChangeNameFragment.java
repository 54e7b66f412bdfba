/*
 * Lets the user edit the first and last name stored in a line's contact profile, with the line
 * looked up by the "AccountNumber" argument. The save menu item compares the edited text with the
 * profile. It then either closes the screen, shows a confirmation dialog, or starts the update
 * through the line object. The result comes back later as an AccountUpdateEvent on the app's event
 * bus. While a request is in flight, updatePending hides the save item; the event handler clears
 * it and re-enables the fields.
 */
package com.obnedor.line2.settings;

import android.app.Activity;
import android.app.AlertDialog;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.RelativeLayout;
import android.widget.Toast;

import androidx.fragment.app.Fragment;

import com.obnedor.line2.Line2App;
import com.obnedor.line2.NumberManager;
import com.obnedor.line2.util.DialogFactory;

import app.database.ContactProfile;
import com.obnedor.line2.events.AccountUpdateEvent;
import org.greenrobot.eventbus.Subscribe;

public class ChangeNameFragment extends Fragment {
    /**
     * Set once in onCreate from the fragment arguments; every profile lookup and the name update
     * use it.
     */
    private String accountNumber;
    private AlertDialog dialog = null;
    private ChangeNameView nameView;
    /**
     * True from starting a name update until its result event arrives; onCreateOptionsMenu reads
     * it to leave out the save item, so a second request can't be sent meanwhile.
     */
    private boolean updatePending = false;

    @Override
    public final boolean onOptionsItemSelected(MenuItem menuItem) {
        switch (menuItem.getItemId()) {
            // Item id 1 is the save item added in onCreateOptionsMenu.
            case 1:
                String newFirstName = this.nameView.getNameField().getText().toString();
                String newLastName = this.nameView.getDetailField().getText().toString();
                ContactProfile profile = NumberManager.getInstance().getLineByNumber(this.accountNumber).getProfile();
                // A missing profile counts as a change, so a line without a profile always goes
                // down the update path. Example: profile "Ann"/"Lee" with fields "Ann"/"Lee" is no
                // change and falls through to closing the screen.
                if (profile == null || !profile.firstName.equals(newFirstName) || !profile.lastName.equals(newLastName)) {
                    // A line that is neither registered nor transitioning gets a confirmation
                    // dialog instead of the update; the dialog is kept in a field so onDetach can
                    // dismiss it.
                    if (!NumberManager.getInstance().getLineByNumber(this.accountNumber).isRegistered() && !NumberManager.getInstance().getLineByNumber(this.accountNumber).isTransitioning()) {
                        this.dialog = DialogFactory.createConfirmationDialog(getActivity());
                        this.dialog.show();
                        break;
                    }
                    NumberManager.getInstance().getLineByNumber(this.accountNumber).setName(newFirstName, newLastName, this.accountNumber);
                    this.updatePending = true;
                    // Rebuilds the menu now that updatePending is true, which removes the save
                    // item; the fields stay disabled with progress shown until onUserNameUpdate
                    // undoes this.
                    getActivity().supportInvalidateOptionsMenu();
                    hideKeyboard();
                    this.nameView.getNameField().setEnabled(false);
                    this.nameView.getDetailField().setEnabled(false);
                    this.nameView.setProgressVisible(true);
                    break;
                }
                // Nothing changed, so no request is sent and the screen just closes.
                hideKeyboard();
                getActivity().onBackPressed();
                break;
            case android.R.id.home:
                getActivity().onBackPressed();
                break;
            default:
                return false;
        }
        return true;
    }

    private void hideKeyboard() {
        // Hides the soft keyboard for whichever of the two fields currently holds it.
        InputMethodManager inputMM = (InputMethodManager) getActivity().getSystemService("input_method");
        inputMM.hideSoftInputFromWindow(this.nameView.getNameField().getWindowToken(), 0);
        inputMM.hideSoftInputFromWindow(this.nameView.getDetailField().getWindowToken(), 0);
    }

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setHasOptionsMenu(true);
        this.accountNumber = getArguments().getString("AccountNumber");
        // Registered here and unregistered in onDestroy, so the subscription outlives the view and
        // results can arrive after onDestroyView has nulled nameView.
        Line2App.registerEvent(this);
    }

    @Override
    public final void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        // Removes every item already in the menu, so this screen shows at most the save item.
        menu.clear();
        if (!this.updatePending) {
            MenuItem item = menu.add(0, 1, 1, 2131821394);
            item.setShowAsAction(2);
        }
    }

    @Override
    public final View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        RelativeLayout mainView = new RelativeLayout(getContext());
        mainView.setLayoutParams(new RelativeLayout.LayoutParams(-1, -1));
        mainView.setBackgroundColor(-1);
        this.nameView = new ChangeNameView(getActivity());
        this.nameView.setTitle(2131821561);
        // Prefills the fields from the current profile; with no profile they start empty.
        ContactProfile profile = NumberManager.getInstance().getLineByNumber(this.accountNumber).getProfile();
        if (profile != null) {
            this.nameView.getNameField().setText(profile.firstName);
            this.nameView.getDetailField().setText(profile.lastName);
        }
        mainView.addView(this.nameView);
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
        // Nulled here so the event handler, which can still run until onDestroy, can tell the view
        // is gone.
        this.nameView = null;
    }

    @Override
    public final void onDetach() {
        super.onDetach();
        // Dismissing the confirmation dialog on detach keeps it from outliving the activity it was
        // built from.
        if (this.dialog != null && this.dialog.isShowing()) {
            this.dialog.dismiss();
        }
    }

    @Override
    public final void onResume() {
        super.onResume();
        Activity activity = getActivity();
        if (activity != null) {
            activity.setRequestedOrientation(1);
        }
    }

    @Subscribe
    public void onUserNameUpdate(AccountUpdateEvent event) {
        // Branches on the enum ordinal, so reordering the result enum's constants changes which
        // branch runs. Ordinal 4 shows a success toast and leaves, 35 puts an error on the
        // first-name field, and 64 shows a dialog with the numeric result code. Any other value
        // shows nothing but still unlocks the form.
        switch (event.result.ordinal()) {
            case 4:
                Toast.makeText(getActivity(), 2131821159, 1).show();
                hideKeyboard();
                getActivity().onBackPressed();
                break;
            case 35:
                this.nameView.getNameField().setError(getString(2131820960));
                break;
            case 64:
                DialogFactory.createTitleMessageDialog(getString(2131821531), getString(2131821529, new Object[]{Integer.valueOf(event.result.code)}), getActivity()).show();
                break;
        }
        // This reset runs for every result, including the one that navigated back; the null check
        // skips the view work once the view is destroyed.
        this.updatePending = false;
        if (this.nameView != null) {
            getActivity().supportInvalidateOptionsMenu();
            this.nameView.getNameField().setEnabled(true);
            this.nameView.getDetailField().setEnabled(true);
            this.nameView.setProgressVisible(false);
        }
    }
}
