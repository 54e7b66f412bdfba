/*
 * Runnable that is given either a file to delete or a list of conversations to show in
 * MessagesFragment's static views. The kind field picks the branch and decides how data is cast.
 */
package com.obnedor.line2;

import android.view.View;

import java.io.File;
import java.io.Serializable;
import java.util.ArrayList;

final class MessageUpdateTask implements Runnable
{
    final Object payload;
    final Serializable data;
    public final int kind;

    @Override
    public final void run()
    {
        // kind 0 deletes the given file; any other kind shows the loaded list
        switch(kind) {
            default:
                // If any of the three list views is gone, the update is skipped silently.
                // emptyLayout is assumed non-null once these three are set. data must be an
                // ArrayList here, or the cast throws ClassCastException.
                if(MessagesFragment.adapter != null && MessagesFragment.emptyText != null && MessagesFragment.conversationList != null) {
                    MessagesFragment.emptyText.setVisibility(View.GONE);
                    // The empty placeholder shows only when the list has no items, while the list
                    // view itself is always made visible.
                    if(((ArrayList) data).isEmpty()) {
                        MessagesFragment.emptyLayout.setVisibility(View.VISIBLE);
                    } else {
                        MessagesFragment.emptyLayout.setVisibility(View.GONE);
                    }
                    MessagesFragment.conversationList.setVisibility(View.VISIBLE);
                    MessagesFragment.adapter.setConversations((ArrayList) data);
                    MessagesFragment.adapter.setFilterText(null);
                    MessagesFragment.resetState();
                }
                break;
            // data must be a File here, and the boolean result of delete is ignored.
            case 0:
                ((File) this.data).delete(); break;
        }
    }

    public MessageUpdateTask(Object payload, Serializable data, int kind) {
        this.kind = kind;
        this.payload = payload;
        this.data = data;
    }
}
