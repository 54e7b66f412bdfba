/*
 * Runnable that deletes the given messages through the line found for the account number. It then
 * resets that account's entry in the owner's unreadMessages map and cancels the notification
 * tagged with the account number and id 2.
 */
package com.obnedor.line2;

import android.app.NotificationManager;

import app.database.Message2;

import java.util.ArrayList;

/**
 * The "Delete" action of a message notification: deletes each unread message of the line, then
 * empties the unread list and cancels the line's message notification.
 */
final class DeleteUnreadMessagesTask implements Runnable {
    final MessageManager owner;
    final ArrayList<Message2> messages;
    final String accountNumber;

    DeleteUnreadMessagesTask(MessageManager owner, ArrayList<Message2> messages, String accountNumber) {
        this.owner = owner;
        this.messages = messages;
        this.accountNumber = accountNumber;
    }

    @Override
    public final void run() {
        Account line = NumberManager.getInstance().getLineByNumber(this.accountNumber);
        // When no line matches the number nothing is deleted, but the unread list is still cleared
        // and the notification is still cancelled.
        if (line != null) {
            for (Message2 message : this.messages) {
                line.deleteItem(message.getId());
            }
        }
        this.owner.unreadMessages.put(this.accountNumber, new ArrayList<Message2>());
        ((NotificationManager) Line2App.getInstance().getSystemService("notification")).cancel(this.accountNumber, 2);
    }
}
