package com.obnedor.line2.settings;

import android.view.View;
import android.widget.AdapterView;

import androidx.appcompat.app.AppCompatActivity;

/**
 * Implements listener for list item long press
 */
final class AccountSettingsLongClickListener implements AdapterView.OnItemLongClickListener {

    /**
     * Reference to owning fragment
     */
    final AccountSettingsFragment fragment;

    /**
     * Constructor
     *
     * @param f fragment that owns the list view
     */
    AccountSettingsLongClickListener( AccountSettingsFragment f ) {
        fragment = f;
    }

    @Override
    public final boolean onItemLongClick( AdapterView<?> parent, View view, int position, long id ) {

        // Only row 0, the number row, starts the copy action mode; returning true consumes the
        // long press.
        if ( position == 0 ) {
            ( (AppCompatActivity) fragment.getActivity() ).startSupportActionMode( fragment.actionModeCallback );
            return true;
        }
        return false;
    }
}
