package com.obnedor.line2.settings;

import android.content.DialogInterface;
import android.widget.RadioButton;

/**
 * Applies the call mode picked in the dialog; the checked state of the second button is the
 * stored cell-voice-only state.
 */
final class CallModeConfirmListener implements DialogInterface.OnClickListener {
    final SettingsAdapter adapter;
    final RadioButton cellRadio;
    final RadioButton voipRadio;

    CallModeConfirmListener(SettingsAdapter adapter, RadioButton cellRadio, RadioButton voipRadio) {
        this.adapter = adapter;
        this.cellRadio = cellRadio;
        this.voipRadio = voipRadio;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        adapter.fragment.setCallThrough(voipRadio.isChecked());
        dialog.dismiss();
    }
}
