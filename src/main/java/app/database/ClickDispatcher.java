/*
 * Routes a click to one of two fragments by kind: kind 0 opens contact selection over SMS from the
 * invite dialog's activity, and any other kind asks the web view fragment to reload.
 */
package app.database;

import android.view.View;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import com.obnedor.line2.ChooseInviteFriendOptionDialogFragment;
import com.obnedor.line2.WebViewFragment;
import com.obnedor.line2.NumberManager;

/**
 * A click listener shared by the invite option dialog and the web view fragment.
 */
public class ClickDispatcher implements View.OnClickListener
{
    /**
     * Type of click dispatcher.
     */
    public final int kind;

    /**
     * Fragment that receives the click.
     */
    public final Fragment target;

	@Override
	public void onClick(final View v) {
        switch (kind) {
            case 0: {
                ChooseInviteFriendOptionDialogFragment dialog = (ChooseInviteFriendOptionDialogFragment) target;
                NumberManager.getInstance();
                FragmentActivity activity = dialog.getActivity();
                NumberManager.openContactSelection(activity, NotificationChannel2.SMS);
                break;
            }
            default:
                ((WebViewFragment) target).reloadIfSubscribed();
                break;
        }
    }


    /**
     * The target must match the kind: a ChooseInviteFriendOptionDialogFragment for 0 and a
     * WebViewFragment otherwise, or the cast in onClick fails.
     */
    public ClickDispatcher(final Fragment target, final int kind) {
        this.kind = kind;
        this.target = target;
    }
}
