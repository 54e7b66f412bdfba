/*
 * Sends one message id through the account's client, wrapped in a one-element list because
 * setOldMessages takes a list.
 */
package com.obnedor.line2;

import java.util.LinkedList;

import app.database.Message2;

final class ConversationLoadTask implements Runnable {
   final Account owner;
   final Message2 entry;

   @Override
   public final void run() {
      LinkedList<Long> localLinkedList = new LinkedList<>();
      localLinkedList.add(entry.getId());
      owner.client.setOldMessages(localLinkedList).send();
   }

   ConversationLoadTask(Account owner, Message2 entry) {
      this.owner = owner;
      this.entry = entry;
   }
}
