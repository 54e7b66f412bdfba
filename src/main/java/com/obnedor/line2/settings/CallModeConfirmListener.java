/*
 * The confirm button hands the fragment a single boolean taken from the radio buttons and then
 * closes the dialog.
 */
package com.obnedor.line2.settings;

import android.content.DialogInterface;
import android.widget.RadioButton;

/**
 * Applies the call mode picked in the dialog; the checked state of the second button is the
 * stored cell-voice-only state.
 */
final class CallModeConfirmListener implements DialogInterface.OnClickListener {
    final SettingsAdapter adapter;
    final RadioButton voipRadio;
    final RadioButton cellRadio;

    CallModeConfirmListener(SettingsAdapter adapter, RadioButton voipRadio, RadioButton cellRadio) {
        this.adapter = adapter;
        this.voipRadio = voipRadio;
        this.cellRadio = cellRadio;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        // Only the cell button's checked state is passed, so true means the cell choice was
        // selected when confirmed.
        adapter.fragment.setCallThrough(cellRadio.isChecked());
        dialog.dismiss();
    }
}
