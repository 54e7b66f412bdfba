/*
 * Click handler shared by two screens and chosen by kind. Kind 0 casts its fragment to
 * DialerFragment and gates a call on airplane mode, Wi-Fi and the cell-voice-only preference.
 * Every other kind casts it to PeopleFragment and opens the host activity's invite dialog. When a
 * call is blocked, both blocking branches build one dialog through DialogFactory, differing only
 * in message, positive listener and negative listener.
 */
package com.obnedor.line2;

import android.content.DialogInterface;
import android.view.View;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import com.obnedor.line2.util.AppKeyProvider;
import com.obnedor.line2.util.DialogFactory;

import app.database.AppPreferences;

final class CallButtonClickListener implements View.OnClickListener {
    /**
     * 0 selects the dialer call path; any other value selects the invite path, and the fragment
     * must match that cast.
     */
    public final int kind;
    final Fragment fragment;

    @Override
    public final void onClick(View v) {
        String title;
        String message;
        String positiveButton;
        DialogInterface.OnClickListener positiveButtonListener;
        String negativeButton;
        DialogInterface.OnClickListener negativeButtonListener;
        switch (this.kind) {
            case 0:
                // While a call is pending, the click is ignored and no dialog is shown.
                if (!((DialerFragment) this.fragment).callPending) {
                    FragmentActivity context = ((DialerFragment) this.fragment).getActivity();
                    // Airplane mode on with Wi-Fi not connected shows a dialog whose positive
                    // button runs AirplaneModeDialogListener.
                    if (AppKeyProvider.isAirplaneModeOn(context) && !AppKeyProvider.isWifiConnected(context)) {
                        title = ((DialerFragment) this.fragment).getString(R.string.permission_missing);
                        message = ((DialerFragment) this.fragment).getString(R.string.permission_note_change_settings);
                        positiveButton = ((DialerFragment) this.fragment).getString(R.string.label_settings);
                        positiveButtonListener = new AirplaneModeDialogListener(this);
                        negativeButton = ((DialerFragment) this.fragment).getString(2131821240);
                        negativeButtonListener = new DismissDialogListener();
                    } else if (AppKeyProvider.isAirplaneModeOn(context) && AppKeyProvider.isWifiConnected(context) && AppPreferences.getInstance().getCellVoiceOnly()) {
                        // Airplane mode on with Wi-Fi connected still blocks the call when the
                        // cell-voice-only preference is set; this dialog uses the
                        // permission_note_setup_vvm message, DialogClickListener kind 1 and
                        // DismissListener.
                        title = ((DialerFragment) this.fragment).getString(R.string.permission_missing);
                        message = ((DialerFragment) this.fragment).getString(R.string.permission_note_setup_vvm);
                        positiveButton = ((DialerFragment) this.fragment).getString(R.string.label_settings);
                        positiveButtonListener = new DialogClickListener(this, 1);
                        negativeButton = ((DialerFragment) this.fragment).getString(2131821240);
                        negativeButtonListener = new DismissListener();
                    } else {
                        // Every other combination dials or opens the call at once, with no dialog.
                        DialerFragment.dialOrOpenCall((DialerFragment) this.fragment);
                        return;
                    }
                    // Only the two blocking branches reach this line, each having filled all six
                    // dialog values.
                    DialogFactory.createStringDialog(title, message, positiveButton, positiveButtonListener, negativeButton, negativeButtonListener, context).show();
                    return;
                }
                return;
            default:
                ((Line2FragmentActivity) ((PeopleFragment) this.fragment).getActivity()).showInviteDialog();
                return;
        }
    }

    public CallButtonClickListener(Fragment fragment, int i) {
        this.kind = i;
        this.fragment = fragment;
    }
}
