/*
 * Dialog-interface handler opening PrivacyPolicyActivity from the negative button;
 * PrivacyPolicyPermissionDialogActivity replaces it with PrivacyPolicyButtonListener right after
 * showing the dialog.
 */
package com.obnedor.line2.util;

import android.content.DialogInterface;
import android.content.Intent;

import com.obnedor.line2.PrivacyPolicyActivity;

public final class PrivacyPolicyLinkListener implements DialogInterface.OnClickListener {
   public final PrivacyPolicyPermissionDialogActivity activity;

   public PrivacyPolicyLinkListener(PrivacyPolicyPermissionDialogActivity activity1) {
      this.activity = activity1;
   }

   @Override
   public final void onClick(DialogInterface dialog, int which) {
      this.activity.startActivity(new Intent(this.activity, PrivacyPolicyActivity.class));
   }
}
