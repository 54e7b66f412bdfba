/*
 * Reverses HideUiRunnable: shows the action bar, hides the black overlay, clears the system UI
 * flags and shows the in-call view again. It does this only while the fragment is visible.
 */
package com.obnedor.line2.telephone;

import android.view.View;

import androidx.appcompat.app.AppCompatActivity;

final class ShowUiRunnable implements Runnable {

    final InCallFragment owner;

    ShowUiRunnable(InCallFragment owner) {
        this.owner = owner;
    }

    @Override
    public final void run() {
        if (owner.isVisible()) {
            ((AppCompatActivity) owner.requireActivity()).getSupportActionBar().show();
            owner.blackOverlay.setVisibility(View.GONE);
            owner.getActivity().getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_VISIBLE);
            owner.inCallView.setVisibility(View.VISIBLE);
        }
    }

}
