/*
 * Opens contact selection for an email invite, using the activity of the invite dialog it was
 * built with.
 */
package app.database;

import android.view.View;

import androidx.fragment.app.FragmentActivity;

import com.obnedor.line2.ChooseInviteFriendOptionDialogFragment;
import com.obnedor.line2.NumberManager;

/**
 * Starts the email invite flow.
 */
public class EmailInviteClickListener implements View.OnClickListener
{
    public final ChooseInviteFriendOptionDialogFragment dialog;

    public EmailInviteClickListener(final ChooseInviteFriendOptionDialogFragment dialog)
    {
        this.dialog = dialog;
    }

    @Override
    public void onClick(final View v) {
        NumberManager.getInstance();
        FragmentActivity activity = dialog.getActivity();
        // getActivity returns null once the dialog is detached, and that null is passed on as is.
        NumberManager.openContactSelection(activity, NotificationChannel2.EMAIL);
    }
}
