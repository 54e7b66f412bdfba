/*
 * Closes the invite option dialog it was built with when the bound view is clicked.
 */
package app.database;

import android.view.View;

import com.obnedor.line2.ChooseInviteFriendOptionDialogFragment;

/**
 * Click listener for the invite option dialog.
 */
public class InviteOptionClickListener implements View.OnClickListener
{
    public final ChooseInviteFriendOptionDialogFragment dialog;

    public InviteOptionClickListener(final ChooseInviteFriendOptionDialogFragment dialog) {
        this.dialog = dialog;
    }

    @Override
    public void onClick(final View v) {
        // Only closes the dialog; no invite flow is started here.
        dialog.dismiss();
    }
}
