/*
 * Installed as the inner field's watcher, it passes each of the three callbacks, with their
 * arguments unchanged, to every watcher in the owner's textWatchers list, in list order. The list
 * is read at each event, so a watcher added later receives every event that follows.
 */
package com.obnedor.ui;

import android.text.Editable;
import android.text.TextWatcher;

/**
 * Passes the typing in a FlowingEditText's field on to the watchers added to it.
 */
final class FlowingEditTextWatcher implements TextWatcher {
    final FlowingEditText owner;

    FlowingEditTextWatcher(FlowingEditText owner) {
        this.owner = owner;
    }

    @Override
    public void beforeTextChanged(CharSequence text, int start, int count, int after) {
        for (TextWatcher watcher : this.owner.textWatchers) {
            watcher.beforeTextChanged(text, start, count, after);
        }
    }

    @Override
    public void onTextChanged(CharSequence text, int start, int before, int count) {
        for (TextWatcher watcher : this.owner.textWatchers) {
            watcher.onTextChanged(text, start, before, count);
        }
    }

    @Override
    public void afterTextChanged(Editable editable) {
        for (TextWatcher watcher : this.owner.textWatchers) {
            watcher.afterTextChanged(editable);
        }
    }
}
