/*
 * Applies a result for one of two owners chosen by mode. Mode 0 treats owner as an Account and
 * data as a Boolean, sends it as the third call-handling argument, and stores it as smsEnabled
 * only on success. Any other mode treats owner as a RecentRefreshTask2 and data as an ArrayList of
 * new rows for its fragment.
 */
package com.obnedor.line2;

import app.api.LaxResponse;
import com.obnedor.line2.events.AccountVerifiedEvent;

import java.io.Serializable;
import java.util.ArrayList;

final class ResultUpdateTask implements Runnable
{
    public final int mode;
    final Object owner;
    final Serializable data;
    public final void run()
    {
        switch(mode) {
            case 0:
                LaxResponse resp = (((Account) (owner)).client.setCallHandlingOverview(null, null, ((Boolean) data))).send();
                // A failed response is ignored: smsEnabled keeps its old value and no event is
                // posted.
                if(resp.isSuccess())
                {
                    ((Account) (owner)).smsEnabled = (Boolean) data;
                    Line2App.postEvent(new AccountVerifiedEvent());
                }

                break;


            default: {
                ArrayList newdata = (ArrayList) data;
                // Visibility 8 hides a view and 0 shows it, so an empty result shows the root
                // layout instead of the list.
                if (newdata.isEmpty()) {
                    (((RecentRefreshTask2) (owner)).fragment).recyclerView.setVisibility(8);
                    (((RecentRefreshTask2) (owner)).fragment).rootLayout.setVisibility(0);
                } else {
                    (((RecentRefreshTask2) (owner)).fragment).recyclerView.setVisibility(0);
                    (((RecentRefreshTask2) (owner)).fragment).rootLayout.setVisibility(8);
                }
                // Items are replaced in place when an adapter exists. Without one the new rows are
                // dropped, but the visibility switch and the search reset still apply.
                if (((RecentRefreshTask2) (owner)).fragment.adapter != null) {
                    ((RecentRefreshTask2) (owner)).fragment.adapter.getItems().clear();
                    ((RecentRefreshTask2) (owner)).fragment.adapter.getItems().addAll(newdata);
                    (((RecentRefreshTask2) (owner)).fragment).adapter.notifyDataSetChanged();
                }
                (((RecentRefreshTask2) (owner)).fragment).searchActive = false;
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
