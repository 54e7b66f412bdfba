/*
 * Submits the address form when the keyboard sends the Done action.
 */
package com.obnedor.line2.settings;

import android.view.KeyEvent;
import android.view.inputmethod.EditorInfo;
import android.widget.TextView;

/**
 * The Done action of the last field (the zip code) submits the address form.
 */
final class SubmitEditorActionListener implements TextView.OnEditorActionListener {
    final ChangeE911AddressFragment fragment;

    SubmitEditorActionListener(ChangeE911AddressFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public final boolean onEditorAction(TextView view, int actionId, KeyEvent event) {
        // Returning true consumes Done; other actions return false and keep their default
        // behaviour.
        if (actionId == EditorInfo.IME_ACTION_DONE) {
            ChangeE911AddressFragment.submitAddress(fragment);
            return true;
        }
        return false;
    }
}
