/*
 * Opens the audio route picker from the in-call screen: a tap turns off the fragment's audio
 * selection button, then starts the picker activity through the fragment's audioSelectLauncher.
 */
package com.obnedor.line2.telephone;

import android.content.Intent;
import android.view.View;

import com.obnedor.line2.util.AudioSelectionDialogActivity;

/**
 * Audio route button of the in-call screen; the button stays disabled while the device picker is
 * open.
 */
final class AudioSelectClickListener implements View.OnClickListener {
    final InCallFragment fragment;

    AudioSelectClickListener(InCallFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public final void onClick(View view) {
        // The button is turned off before the launch, so a quick second tap cannot start a second
        // picker.
        fragment.inCallView.setAudioSelectionEnabled(false);
        fragment.audioSelectLauncher.launch(new Intent(fragment.getActivity(), AudioSelectionDialogActivity.class));
    }
}
