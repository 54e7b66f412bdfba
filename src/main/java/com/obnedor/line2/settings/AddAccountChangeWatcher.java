/*
 * Text watcher that asks the owning add-account fragment to refresh its add button after every
 * edit, passing false each time. The before and during callbacks are left empty, so only the
 * finished text matters.
 */
package com.obnedor.line2.settings;

import android.text.Editable;
import android.text.TextWatcher;

final class AddAccountChangeWatcher implements TextWatcher {
    AddAccountChangeWatcher(final AddAccountFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public final void afterTextChanged(Editable s) {
        AddAccountFragment.updateAddButton(fragment, false);
    }

    @Override
    public final void beforeTextChanged(CharSequence s, int start, int before, int count) {
    }

    @Override
    public final void onTextChanged(CharSequence s, int start, int before, int count) {
    }

    final AddAccountFragment fragment;
}
