/*
 * Handles taps on the forwarding number list, where only row 0 reacts. It opens a telephone number
 * input dialog that targets the edit fragment, reached through the adapter.
 */
package com.obnedor.line2.settings;

import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;

final class EditForwardingNumberItemClickListener implements AdapterView.OnItemClickListener {
    EditForwardingNumberItemClickListener(final EditForwardingNumberFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public final void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
        ForwardingNumberAdapter adapter = fragment.adapter;
        if (i == 0) {
            TelephoneNumberInputFragment input = new TelephoneNumberInputFragment();
            input.setTargetFragment(adapter.fragment, 0);
            // The dialog is prefilled with the normalized digits only when the edited rule already
            // has a number. Otherwise it gets no arguments.
            if (adapter.fragment.editedRule.getPhoneNumber() != null) {
                Bundle args = new Bundle();
                args.putString("InitialNumber",
                        adapter.fragment.editedRule.getPhoneNumber().getNormalizedDigits());
                input.setArguments(args);
            }
            // The dialog is shown through the parent's child manager, so a parent fragment must
            // exist.
            input.show(adapter.fragment.getParentFragment().getChildFragmentManager(),
                    "telephoneNumberDialog");
        }
    }

    final EditForwardingNumberFragment fragment;
}
