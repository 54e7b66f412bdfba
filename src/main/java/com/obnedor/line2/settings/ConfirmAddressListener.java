/*
 * Sends the captured address fields for the line named by the fragment's accountNumber, shows the
 * form's progress bar and closes the dialog.
 */
package com.obnedor.line2.settings;

import android.content.DialogInterface;

import com.obnedor.line2.NumberManager;

/**
 * Confirming the address dialog sends the address for validation, the name split at its first
 * space into first and last name; the result arrives as an event.
 */
final class ConfirmAddressListener implements DialogInterface.OnClickListener {
    final ChangeE911AddressFragment fragment;
    final String name;
    final String street;
    final String city;
    final String state;
    final String zip;

    ConfirmAddressListener(ChangeE911AddressFragment fragment, String name, String street, String city, String state, String zip) {
        this.fragment = fragment;
        this.name = name;
        this.street = street;
        this.city = city;
        this.state = state;
        this.zip = zip;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        // The street is split at its first space: "12 Main St" passes "12" and "Main St", then an
        // empty string, city, state and zip.
        NumberManager.getInstance().getLineByNumber(fragment.accountNumber).updateCallerName(street.split(" ", 2)[0], street.substring(street.split(" ", 2)[0].length()).trim(), "", city, state, zip);
        // Shown only after the request is issued.
        fragment.addressView.setProgressBar(fragment.getActivity(), true);
        dialog.dismiss();
    }
}
