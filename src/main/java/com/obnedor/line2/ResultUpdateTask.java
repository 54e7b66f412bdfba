package com.obnedor.line2;

import api.ApiResponse;
import event.AccountVerifiedEvent;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * mode 0 sends the SMS setting and waits on the reply; any other mode shows a loaded contacts
 * list. owner and data types differ per mode.
 */
final class ResultUpdateTask implements Runnable
{
    public final int mode;
    final Object owner;
    final Serializable data;
    public final void run()
    {
        switch(mode) {
            case 0:
                ApiResponse resp = (((LineAccount) (owner)).client.reloadConversations(null, null, ((Boolean) data))).execute();
                if(resp.isSuccess())
                {
                    ((LineAccount) (owner)).smsEnabled = (Boolean) data;
                    Line2App.postEvent(new AccountVerifiedEvent());
                }

                break;


            default: {
                ArrayList newdata = (ArrayList) data;
                // Values 8 and 0 are View.GONE and View.VISIBLE: an empty result shows the empty
                // view instead of the list.
                if (newdata.isEmpty()) {
                    (((ContactsListController) (owner)).views).listView.setVisibility(8);
                    (((ContactsListController) (owner)).views).emptyView.setVisibility(0);
                } else {
                    (((ContactsListController) (owner)).views).listView.setVisibility(0);
                    (((ContactsListController) (owner)).views).emptyView.setVisibility(8);
                }
                // Without an adapter the new items are dropped, yet loading is still cleared so
                // later loads can run.
                if (((ContactsListController) (owner)).views.adapter != null) {
                    ((ContactsListController) (owner)).views.adapter.getItems().clear();
                    ((ContactsListController) (owner)).views.adapter.getItems().addAll(newdata);
                    (((ContactsListController) (owner)).views).adapter.notifyDataSetChanged();
                }
                (((ContactsListController) (owner)).views).loading = false;
            }
        }

    }

    public ResultUpdateTask(Object owner, Serializable data, int mode)
    {
        this.mode = mode;
        this.owner = owner;
        this.data = data;
    }

}
