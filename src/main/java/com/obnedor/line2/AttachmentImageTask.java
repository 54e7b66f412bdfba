/*
 * Runnable with two modes picked by type: type 0 hands a Bitmap to a conversation fragment's view,
 * and any other type either logs in an Account for a number or returns a missed call.
 */
package com.obnedor.line2;

import android.graphics.Bitmap;

final class AttachmentImageTask implements Runnable {
    public final int type;
    final Object owner;
    final Object argument;

    public final void run() {
        switch (this.type) {
            case 0:
                // A bitmap that arrives after the conversation view is gone is dropped.
                if (((LoadConversationImageTask) this.owner).fragment.conversationView != null) {
                    ((LoadConversationImageTask) this.owner).fragment.conversationView.setAttachmentImage((Bitmap) this.argument);
                    return;
                }
                return;
            default:
                // A number with no line yet gets a new Account logged in instead of a returned
                // call.
                if (NumberManager.getInstance().getLineByNumber((String) this.argument) == null) {
                    new Account((String) this.argument).login();
                } else {
                    ((MissCallNotificationController) this.owner).returnMissedCall();
                }
                return;
        }
    }

    public AttachmentImageTask(int i, Object obj, Object obj2) {
        this.type = i;
        this.owner = obj;
        this.argument = obj2;
    }
}
