/*
 * Runs one of two jobs chosen by mode. Mode 0 sends a call timestamp for the CallDetails target
 * through the Account owner's client and ignores the result. Any other mode loads voicemails from
 * the database and hands the list, with this loader, to UpdateListRunnable2 on the main thread.
 */
package com.obnedor.line2;

import java.util.ArrayList;

import app.database.CommDatabase;
import app.database.Voicemail;
import com.obnedor.line2.telephone.CallDetails;

final class ContactListLoader implements Runnable {
    final Object target;
    public final int nach_action_mode;

    final Object owner;


    @Override
    public final void run() {
        switch (this.nach_action_mode) {
            case 0: {
                ((Account) this.owner).client.addCallTimestamp((CallDetails) this.target).send();
                break;
            }
            default: {
                ArrayList<Voicemail> voicemails = CommDatabase.getInstance().getVoicemails(null);
                Line2App.postToMain(new UpdateListRunnable2(this, voicemails));
            }
        }
    }

    /**
     * Arguments arrive as mode, owner, target; mode 0 casts owner to Account and target to
     * CallDetails.
     */
    public ContactListLoader(int mode, Object owner, Object target) {
        this.nach_action_mode = mode;
        this.owner = owner;
        this.target = target;
    }
}
