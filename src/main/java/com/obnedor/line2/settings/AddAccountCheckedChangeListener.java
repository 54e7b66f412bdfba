package com.obnedor.line2.settings;

import android.view.View;
import android.widget.CompoundButton;

/**
 * Implements listener for changing the value of the checkbox
 */
final class AddAccountCheckedChangeListener implements CompoundButton.OnCheckedChangeListener {

    /**
     * Reference to owning fragment
     */
    final AddAccountFragment fragment;

    /**
     * Constructor with fragment
     *
     * @param owner fragment reference
     */
    AddAccountCheckedChangeListener( AddAccountFragment owner ) {
        fragment = owner;
    }

    @Override
    public final void onCheckedChanged( CompoundButton buttonView, boolean isChecked ) {

        // Unchecking hides the extension field and clears its text; checking shows it and
        // reformats the number.
        fragment.extensionField.setVisibility( isChecked ? View.VISIBLE : View.GONE );

        if ( isChecked ) {
            fragment.formatPhoneNumber();
        }
        else {
            fragment.extensionField.setText( "" );
        }

        // The add button is re-evaluated after every toggle.
        AddAccountFragment.updateAddButton( fragment, true );
    }
}
