/*
 * Positive-button handler for PrivacyPolicyPermissionDialogActivity: closes the dialog, sets the
 * activity result to RESULT_OK and finishes, so the launching screen receives RESULT_OK.
 */
package com.obnedor.line2.util;

import android.app.Activity;
import android.content.DialogInterface;

public final class PermissionDialogOkListener implements DialogInterface.OnClickListener {
   public final PrivacyPolicyPermissionDialogActivity activity;

   public PermissionDialogOkListener(PrivacyPolicyPermissionDialogActivity activity1) {
      this.activity = activity1;
   }

   @Override
   public final void onClick(DialogInterface dialog, int which) {
      dialog.dismiss();
      this.activity.setResult(Activity.RESULT_OK);
      this.activity.finish();
   }
}
