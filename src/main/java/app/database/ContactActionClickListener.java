/*
 * Click handler bound to one activity and one contact; each click passes both to
 * ContactSelectionActivity.sendInvitation, so it always acts on the contact it was built with.
 */
package app.database;

import android.view.View;

import com.obnedor.line2.ContactSelectionActivity;

public final class ContactActionClickListener implements View.OnClickListener {
    public final ContactSelectionActivity activity;
    public final NotificationChannel2 contact;

    @Override
    public final void onClick(View view) {
        ContactSelectionActivity.sendInvitation(activity, contact);
    }

    public ContactActionClickListener(ContactSelectionActivity activity, NotificationChannel2 contact){
        this.activity = activity;
        this.contact = contact;
    }
}
