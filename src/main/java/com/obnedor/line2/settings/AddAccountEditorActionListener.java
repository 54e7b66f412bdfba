/*
 * Keyboard action listener that starts the fragment's add-account routine when the done action is
 * pressed.
 */
package com.obnedor.line2.settings;

import android.view.KeyEvent;
import android.view.inputmethod.EditorInfo;
import android.widget.TextView;

final class AddAccountEditorActionListener implements TextView.OnEditorActionListener {
    AddAccountEditorActionListener(final AddAccountFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public final boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
        if (actionId == EditorInfo.IME_ACTION_DONE)
            AddAccountFragment.addAccount(fragment);
        // Returning false reports the action as unhandled, so the default behaviour for it still
        // runs.
        return false;
    }

    final AddAccountFragment fragment;
}
