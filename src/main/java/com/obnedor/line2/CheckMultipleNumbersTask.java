/*
 * Collects the distinct E.164 sender numbers of a message list. When there is more than one
 * sender, it empties the list and re-shows the message notification for the key with false.
 */
package com.obnedor.line2;

import java.util.ArrayList;
import java.util.HashSet;

import app.database.Message2;

final class CheckMultipleNumbersTask implements Runnable {
    final MessageManager owner;
    final ArrayList list;
    final String key;

    CheckMultipleNumbersTask(MessageManager messageManager, ArrayList arrayList, String s1) {
        this.owner = messageManager;
        this.list = arrayList;
        this.key = s1;
    }

    public final void run() {
        HashSet hashSet = new HashSet();
        for (Object value : (ArrayList<Object>) this.list) {
            Message2 message = (Message2)value;
            hashSet.add(message.getSender().getE164Number());
        }
        // Example: three messages from two numbers give a set of size 2, so the list is cleared.
        // Messages that all come from one number leave the list untouched.
        if (hashSet.size() > 1) {
            this.list.clear();
            this.owner.showMessageNotification(this.key, false);
        }
    }
}
