/*
 * Shows a non-cancelable alert whose two buttons pass the number from the launching intent's
 * EXTRA_NUMBER to their click listeners. The activity stays subscribed to the app event bus for
 * its lifetime so that an incoming call closes both the dialog and the activity.
 */
package com.obnedor.line2.util;

import android.app.AlertDialog;
import android.os.Bundle;

import androidx.fragment.app.FragmentActivity;

import app.database.IntentExtras;
import org.greenrobot.eventbus.Subscribe;
import com.obnedor.line2.Line2App;
import com.obnedor.line2.events.IncomingCallEvent;

public class NoE911AddressAcknowledgeDialogActivity extends FragmentActivity {
   private AlertDialog dialog;

   @Override
   public void onCreate(Bundle savedInstanceState) {
      super.onCreate(savedInstanceState);
      Line2App.registerEvent(this);
      AlertDialog.Builder builder = new AlertDialog.Builder(this);
      if (this.getIntent().getExtras() == null) {
         throw new IllegalArgumentException("You need to provide arguments for the dialog");
      }

      String issueNumber = this.getIntent().getExtras().getString(IntentExtras.EXTRA_NUMBER);
      builder.setTitle(2131821184)
            .setMessage(2131820818)
            .setPositiveButton(2131821555, new AcknowledgeE911ClickListener(this, issueNumber))
            .setNegativeButton(this.getString(2131820586), new DeclineE911ClickListener(this, issueNumber));
      // Back presses and outside taps cannot close it; only the buttons or an incoming call do.
      builder.setCancelable(false);
      this.dialog = builder.create();
      this.dialog.show();
   }

   @Override
   public void onDestroy() {
      super.onDestroy();
      Line2App.unregisterEvent(this);
   }

   @Subscribe
   public void onIncomingCall(IncomingCallEvent event) {
      if (this.dialog != null && this.dialog.isShowing()) {
         this.dialog.dismiss();
      }

      DialogFactory.enabled = false;
      this.finish();
   }

}
