/*
 * Decides what a tap on a call-record row does. If the adapter has a selected row, the tap only
 * clears that selection. Otherwise airplane mode, Wi-Fi state and the cell-voice-only preference
 * choose between placing the call through the fragment and showing one of two dialogs built by
 * DialogFactory.
 */
package com.obnedor.line2;

import android.content.DialogInterface;
import android.view.View;
import android.widget.AdapterView;

import app.database.AppPreferences;
import com.obnedor.line2.util.AppKeyProvider;
import com.obnedor.line2.util.DialogFactory;

final class CallRecordsItemClickListener implements AdapterView.OnItemClickListener {
    final CallRecordsFragment fragment;

    CallRecordsItemClickListener(final CallRecordsFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public final void onItemClick(final AdapterView<?> adapterView, final View view, int position, final long id) {
        // A tap while an item is selected only clears the selection
        if (this.fragment.adapter.getSelectedPosition() != -1) {
            this.fragment.adapter.clearSelection();
            return;
        }
        String string4;
        String string3;
        String string2;
        DialogInterface.OnClickListener in;
        String string;
        DialogInterface.OnClickListener in2;
        // Airplane mode with no Wi-Fi places no call; this dialog pairs SettingsDialogListener
        // with a NoOpDismissListener.
        if (AppKeyProvider.isAirplaneModeOn(this.fragment.getActivity())
                && !AppKeyProvider.isWifiConnected(this.fragment.getActivity())) {
            string4 = this.fragment.getString(2131820665);
            string3 = this.fragment.getString(2131821520);
            string2 = this.fragment.getString(2131821426);
            in = new SettingsDialogListener(this, 0);
            string = this.fragment.getString(2131821240);
            in2 = new NoOpDismissListener(this, 0);
        } else {
            // This is reached only when airplane mode is off or Wi-Fi is connected. The call goes
            // ahead unless all three conditions hold together: airplane mode on, Wi-Fi connected
            // and cell-voice-only set. For example, airplane mode on, Wi-Fi on and the preference
            // off places the call.
            if (!AppKeyProvider.isAirplaneModeOn(this.fragment.getActivity())
                    || !AppKeyProvider.isWifiConnected(this.fragment.getActivity())
                    || !AppPreferences.getInstance().getCellVoiceOnly()) {
                CallRecordsFragment.placeCallAtPosition(this.fragment, position);
                return;
            }
            // The first and third strings match the first dialog, but the second string differs
            // and the dialog has its own settings and dismiss listeners.
            string4 = this.fragment.getString(2131820665);
            string3 = this.fragment.getString(2131821494);
            string2 = this.fragment.getString(2131821426);
            in = new SettingsDialogListener2(this, 0);
            string = this.fragment.getString(2131821240);
            in2 = new DismissDialogClickListener2();
        }
        // Only the two dialog branches reach this line, because the call branch returns early.
        DialogFactory.createStringDialog(string4, string3, string2, in, string, in2, this.fragment.getActivity()).show();
    }
}
