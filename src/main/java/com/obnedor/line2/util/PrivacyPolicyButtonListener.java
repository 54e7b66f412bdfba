/*
 * View click handler set directly on the dialog's negative button; it opens PrivacyPolicyActivity
 * and, unlike a dialog-interface listener, leaves the dialog open.
 */
package com.obnedor.line2.util;

import android.content.Intent;
import android.view.View;

import com.obnedor.line2.PrivacyPolicyActivity;

public final class PrivacyPolicyButtonListener implements View.OnClickListener {
   public final PrivacyPolicyPermissionDialogActivity activity;

   public PrivacyPolicyButtonListener(PrivacyPolicyPermissionDialogActivity activity1) {
      this.activity = activity1;
   }

   @Override
   public final void onClick(View view) {
      this.activity.startActivity(new Intent(this.activity, PrivacyPolicyActivity.class));
   }
}
