/*
 * Shows a non-cancelable alert whose positive button passes the number from EXTRA_NUMBER to
 * NoE911DialogClickListener and whose negative button uses DismissClickListener2. It sets
 * DialogFactory.enabled to true on creation, and an incoming call on the event bus dismisses the
 * dialog, clears that flag and finishes.
 */
package com.obnedor.line2.util;

import android.app.AlertDialog;
import android.os.Bundle;

import androidx.fragment.app.FragmentActivity;

import app.database.IntentExtras;
import org.greenrobot.eventbus.Subscribe;
import com.obnedor.line2.Line2App;
import com.obnedor.line2.events.IncomingCallEvent;

public class NoE911AddressDialogActivity extends FragmentActivity {
   private AlertDialog dialog;

   @Override
   public void onCreate(Bundle savedInstanceState) {
      super.onCreate(savedInstanceState);
      DialogFactory.enabled = true;
      AlertDialog.Builder builder = new AlertDialog.Builder(this);
      if (this.getIntent().getExtras() == null) {
         throw new IllegalArgumentException("You need to provide arguments for the dialog");
      }
       // Registration comes after the extras check, so a launch without extras throws before
       // subscribing.
       Line2App.registerEvent(this);

      String issueNumber = this.getIntent().getExtras().getString(IntentExtras.EXTRA_NUMBER);
      builder.setTitle(this.getString(2131820849))
            .setMessage(this.getString(2131821156))
            .setPositiveButton(Line2App.getInstance().getString(2131821242), new NoE911DialogClickListener(this, issueNumber))
            .setNegativeButton(this.getString(2131821560), new DismissClickListener2(this, 1));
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
