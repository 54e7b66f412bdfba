/*
 * Dialog button handler for the splash screen. With a network it retries the account check;
 * without one it opens LoginActivity when the colour id is 3, or LaunchActivity for any other
 * value.
 */
package com.obnedor.line2;

import android.content.DialogInterface;
import android.content.Intent;

final class SplashDialogClickListener implements DialogInterface.OnClickListener {
   final SplashActivity activity;

   @Override
   public final void onClick(DialogInterface dialog, int id) {
      if (activity.isNetworkAvailable()) {
         activity.checkAccounts();
      } else {
         Intent intent;
         if (NumberManager.getInstance().getColorId() != 3) {
            intent = new Intent(activity, LaunchActivity.class);
         } else {
            intent = new Intent(activity, LoginActivity.class);
         }

         // Finishing removes the splash screen from the back stack.
         intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
         activity.startActivity(intent);
         activity.finish();
      }
   }

   SplashDialogClickListener(SplashActivity activity) {
      this.activity = activity;
   }
}
