/*
 * Runnable with two modes chosen by action. Mode 0 refreshes the adapter of the conversation
 * fragment held by a FragmentUpdateTask. Any other value reads the conversation list from the
 * database and hands it to the main thread through a MessageUpdateTask.
 */
package com.obnedor.line2;

import java.util.ArrayList;

import app.database.CommDatabase;

final class ConversationRefreshTask implements Runnable {

    public final int action;

    /**
     * The holder's type depends on action: mode 0 casts it to FragmentUpdateTask, and the other
     * mode does not read it.
     */
    final Object holder;

    @Override
    public final void run() {
        switch (action) {
            case 0:
                ((ConversationFragment)((FragmentUpdateTask)holder).fragment).adapter.refreshCount();
                ((ConversationFragment)((FragmentUpdateTask)holder).fragment).adapter.notifyDataSetChanged();
                break;
            default:
                CommDatabase commdatabase;
                String accountNumber;
                // In all-accounts mode the database is asked with a null number instead of the
                // active number.
                if(MessagesFragment.accountSpinner.allAccountsMode) {
                    commdatabase = CommDatabase.getInstance();
                    accountNumber = null;
                } else {
                    commdatabase = CommDatabase.getInstance();
                    accountNumber = NumberManager.getInstance().getActiveNumber();
                }
                ArrayList conversations = commdatabase.getConversations(accountNumber);
                Line2App.postToMain(new MessageUpdateTask(this, conversations, 1));
                break;
        }
    }

    public ConversationRefreshTask(Object holder, int i){
        action = i;
        this.holder = holder;
    }
}
