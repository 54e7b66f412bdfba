/*
 * Puts the in-call fragment into a blanked state: hides the action bar and the call view, shows
 * the black overlay and requests immersive fullscreen with hidden navigation. ShowUiRunnable
 * undoes the same steps.
 */
package com.obnedor.line2.telephone;

import android.view.View;

import androidx.appcompat.app.AppCompatActivity;

final class HideUiRunnable implements Runnable {

    final InCallFragment owner;

    HideUiRunnable(InCallFragment owner) {
        this.owner = owner;
    }

    @Override
    public final void run() {
        // Does nothing if it runs after the fragment has stopped being visible.
        if (owner.isVisible()) {
            ((AppCompatActivity) owner.requireActivity()).getSupportActionBar().hide();
            owner.inCallView.setVisibility(View.GONE);
            owner.blackOverlay.setVisibility(View.VISIBLE);
            owner.getActivity().getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_HIDE_NAVIGATION | View.SYSTEM_UI_FLAG_FULLSCREEN | View.SYSTEM_UI_FLAG_IMMERSIVE);
        }
    }

}
