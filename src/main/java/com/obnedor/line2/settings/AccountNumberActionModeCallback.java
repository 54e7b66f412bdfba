package com.obnedor.line2.settings;

import android.annotation.TargetApi;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.view.Menu;
import android.view.MenuItem;

import androidx.appcompat.view.ActionMode;

import com.obnedor.line2.Line2App;
import com.obnedor.line2.R;

/**
 * Implements the action mode callback for adding the phone number to the clipboard
 */
final class AccountNumberActionModeCallback implements ActionMode.Callback {

    /**
     * Reference to owning fragment
     */
    final AccountSettingsFragment fragment;

    /**
     * Constructor
     *
     * @param owner fragment reference
     */
    AccountNumberActionModeCallback( AccountSettingsFragment owner ) {
        fragment = owner;
    }

    /**
     * Handles a click on an action item
     */
    @Override
    @TargetApi( 11 )
    public final boolean onActionItemClicked( ActionMode mode, MenuItem item ) {

        // The clipboard is taken from the application instance, so it does not rely on the
        // fragment still being attached.
        ClipboardManager clipboard = (ClipboardManager) Line2App.getInstance().getSystemService( Context.CLIPBOARD_SERVICE );

        if ( item.getItemId() == 0 ) {
            clipboard.setPrimaryClip( ClipData.newPlainText( "Account Number", fragment.accountNumber ) );

            mode.finish();
            return true;
        }

        mode.finish();
        return false;
    }

    /**
     * Creates the action mode menu
     */
    @Override
    public final boolean onCreateActionMode( ActionMode mode, Menu menu ) {

        Drawable menuIcon = fragment.getResources().getDrawable( R.drawable.content_copy );
        menuIcon.setColorFilter( Color.parseColor( "#A0A0A0" ), PorterDuff.Mode.SRC_IN );

        menu.add( 0, 0, 0, R.string.copy_account_number ).setIcon( menuIcon ).setShowAsAction( MenuItem.SHOW_AS_ACTION_ALWAYS );

        return true;
    }

    /**
     * Called when the action mode is destroyed
     */
    @Override
    public final void onDestroyActionMode( ActionMode mode ) {
        // intentionally left blank
    }

    /**
     * Prepares the action mode menu
     */
    @Override
    public final boolean onPrepareActionMode( ActionMode mode, Menu menu ) {
        return false;
    }
}
