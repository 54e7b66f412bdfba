/*
 * Does one of two jobs, chosen by kind, and casts its three Object fields to whatever that job
 * needs. Only kind 1 sends; every other kind runs the search.
 */
package com.obnedor.line2;

import android.app.Activity;

import java.util.ArrayList;
import java.util.LinkedList;

import app.database.CommDatabase;
import app.database.ContactResolver;

/**
 * Kind 1 sends the reply typed in a message notification (owner: the ConversationActivity, payload:
 * the text, extra: the recipients). Kind 2 searches the active line's voicemails for the payload
 * text and shows the result in the owner's list (owner: the VoicemailListAdapter, extra: its
 * empty-list text view).
 */
final class VoiceReplyTask implements Runnable {
    final Object adapter;
    final Object payload;
    final Object emptyView;
    final int kind;

    VoiceReplyTask(Object owner, Object payload, Object extra, int kind) {
        this.adapter = owner;
        this.payload = payload;
        this.emptyView = extra;
        this.kind = kind;
    }

    @Override
    public final void run() {
        switch (this.kind) {
            case 1: {
                // The line comes from the owner activity's "extra_account_number" extra; if no
                // line matches, nothing is sent.
                String accountNumber = ((Activity) this.adapter).getIntent().getStringExtra("extra_account_number");
                Account line = NumberManager.getInstance().getLineByNumber(accountNumber);
                if (line != null) {
                    // The recipients list is copied into a new LinkedList before sending.
                    line.sendMessage((String) this.payload, null, null, new LinkedList((ArrayList) this.emptyView));
                }
                return;
            }
            default: {
                String label = (String) this.payload;
                // The search runs on the calling thread for the active number, matching both the
                // text and any contact names found for it.
                ArrayList list = CommDatabase.getInstance().searchVoicemails(NumberManager.getInstance().getActiveNumber(), label, ContactResolver.getInstance().findContactNames(label));
                // The result list goes back to the main thread, with this task, inside a
                // CallForwardingStatusTask of kind 1.
                Line2App.postToMain(new CallForwardingStatusTask(this, list, 1));
            }
        }
    }
}
