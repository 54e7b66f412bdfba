/*
 * Runs one of three jobs chosen by kind, with owner and data cast to the types that job expects.
 * Kind 0 sends an Account's SMS notification setting to the server, stores the state the server
 * echoes back and posts the result as an event. Kind 1 wipes everything stored for one account in
 * CommDatabase. Any other kind replaces the contents of a RecentFragment's list. Passing an owner
 * or data of the wrong type for the kind throws ClassCastException when run.
 */
package com.obnedor.line2;

import app.api.LaxResponse;
import app.api.ResultCode;
import app.database.CommDatabase;
import app.database.FeatureState;
import com.obnedor.line2.events.ForwardingErrorEvent;
import com.obnedor.line2.events.MessageForwardingEvent;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;

/**
 * kind, owner and data must be passed as a matched set, since kind alone decides which casts are
 * applied.
 */
final class BackgroundTask implements Runnable {
   public final int kind;
   final Object owner;
   final Serializable data;

   @Override
   public final void run() {
      switch(this.kind) {
      case 0:
         HashMap properties = new HashMap();
         // data must be a FeatureState; its apiValue string is what the server receives.
         properties.put("smsNotifications", ((FeatureState)this.data).apiValue);
         LaxResponse response = ((Account)this.owner).client.setAccountProperties(properties).send();
         if (response.isSuccess()) {
            // The value the server sends back, not the one requested, decides the stored state.
            String value = response.getJson().optJSONObject("accountProperties").optString("smsNotifications");
            Account account = (Account)this.owner;
            FeatureState[] states = FeatureState.values();
            int count = states.length;

            // Matching ignores case; if the echoed value matches no constant, the state is stored
            // as Unknown.
            FeatureState matched = FeatureState.Unknown;
            for(int index = 0; index < count; ++index) {
               FeatureState candidate = states[index];
               if (candidate.apiValue.compareToIgnoreCase(value) == 0) {
                  matched = candidate;
                  break;
               }
            }

            account.dndState = matched;
            // Posting through Line2App puts delivery on the main thread whatever thread this runs
            // on.
            Line2App.postEvent(new MessageForwardingEvent(((Account)this.owner).dndState));
            return;
         } else if (response.getResult() == ResultCode.ForwardingNumberIsLine2Number || response.getResult() == ResultCode.NoForwardingNumbersSet) {
            ((Account)this.owner).dndState = FeatureState.Disabled;
            // Only these two result codes change local state, forcing it to Disabled, and the
            // event carries the code so subscribers can tell them apart.
            Line2App.postEvent(new ForwardingErrorEvent(response.getResult()));
         }
         // Any other failure ends here with dndState unchanged and no event posted.
         return;
      case 1:
         // data is the account identifier; messages, voicemails and call records are cleared
         // before the account row itself is deleted.
         CommDatabase.getInstance().clearMessagesForAccount((String)this.data);
         CommDatabase.getInstance().clearVoicemailsForAccount((String)this.data);
         CommDatabase.getInstance().clearCallRecordsForAccount((String)this.data);
         CommDatabase.getInstance().deleteAccount((String)this.data);
         return;
      default:
         ((RecentFragment)((TaskRunnable)this.owner).target).adapter.getItems().clear();
         ((RecentFragment)((TaskRunnable)this.owner).target).adapter.getItems().addAll((ArrayList)this.data);
         ((RecentFragment)((TaskRunnable)this.owner).target).adapter.notifyDataSetChanged();
         ((RecentFragment)((TaskRunnable)this.owner).target).searchActive = false;
         // The default branch swaps the adapter's whole list for data rather than merging,
         // notifies the adapter, then clears searchActive.
         return;
      }
   }

   /**
    * The argument order differs from the field order: kind comes last here.
    */
   public BackgroundTask(Object owner, Serializable data, int kind) {
      this.kind = kind;
      this.owner = owner;
      this.data = data;
   }
}
