/*
 * Runs one of two deferred updates chosen by kind: replacing a recipient adapter's list, or
 * handing a new message to MessageManager.
 */
package com.obnedor.line2;

import java.util.ArrayList;

import com.obnedor.line2.events.NewMessageEvent;

final class ListDispatchRunnable implements Runnable {
    public final int kind;
    final Object target;
    final Object argument;

    @Override
    public final void run() {
        switch (this.kind) {
            // Target is a DispatchTask whose own target is the adapter. The argument list becomes
            // entries by reference, and then the list redraws and the suggestions update.
            case 0:
                ((ComposeRecipientAdapter) ((DispatchTask) this.target).target).entries = (ArrayList) this.argument;
                ((ComposeRecipientAdapter) ((DispatchTask) this.target).target).notifyDataSetChanged();
                ((ComposeRecipientAdapter) ((DispatchTask) this.target).target).fragment.updateSuggestions();
                return;
            default:
                MessageManager manager = (MessageManager) this.target;
                NewMessageEvent event = (NewMessageEvent) this.argument;
                MessageManager.handleNewMessage(manager, event.number, event.message);
                return;
        }
    }

    public ListDispatchRunnable(int i, Object obj, Object obj2) {
        this.kind = i;
        this.target = obj;
        this.argument = obj2;
    }
}
