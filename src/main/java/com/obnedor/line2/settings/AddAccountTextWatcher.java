/*
 * Phone-number formatting watcher for the add-account input that also asks the fragment to refresh
 * its add button after each edit.
 */
package com.obnedor.line2.settings;

import android.text.Editable;
import android.widget.EditText;

import com.obnedor.line2.util.PhoneNumberFormatWatcher;

final class AddAccountTextWatcher extends PhoneNumberFormatWatcher {
    AddAccountTextWatcher(final AddAccountFragment fragment, EditText view) {
        super(view);

        this.fragment = fragment;
    }

    @Override
    public final void afterTextChanged(Editable s) {
        // The base formatting step runs before the button refresh.
        super.afterTextChanged(s);
        AddAccountFragment.updateAddButton(fragment, false);
    }

    final AddAccountFragment fragment;
}
