/*
 * Shows a non-cancelable dialog whose title and message come as localized resource ids in the
 * launching intent. The positive button sets RESULT_OK and finishes; the negative button opens the
 * privacy policy screen while the dialog stays up, so leaving through it requires the positive
 * button.
 */
package com.obnedor.line2.util;

import android.app.AlertDialog;
import android.os.Bundle;
import android.util.TypedValue;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;

import app.database.IntentExtras;
import app.ui.AppStyles;
import com.obnedor.line2.localization.Localizer;

public class PrivacyPolicyPermissionDialogActivity extends FragmentActivity {
   public static final int NONE = 0;

   @Override
   public void onCreate(Bundle savedInstanceState) {
      super.onCreate(savedInstanceState);

      AlertDialog.Builder builder = new AlertDialog.Builder(this);
      int message = this.getIntent().getIntExtra(IntentExtras.EXTRA_MESSAGE, 0);
      int title = this.getIntent().getIntExtra(IntentExtras.EXTRA_TITLE, 0);
      // Only the message is checked; without it the activity finishes at once with the default
      // result.
      if (message == 0) {
         FileLogger.logError("PrivacyPolicyPermissionDialogActivity - Bad message...");
         this.finish();
         return;
      }

      builder.setTitle(Localizer.getInstance().getString(title));
      // A custom TextView stands in for the builder's message so size, padding and typeface can be
      // set; padding is converted from dp.
      TextView dialogText = new TextView(this);
      dialogText.setText(Localizer.getInstance().getString(message));
      dialogText.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14.0F);
      dialogText.setPadding(AppStyles.dpToPx(this, 24.0F), AppStyles.dpToPx(this, 16.0F), AppStyles.dpToPx(this, 24.0F), AppStyles.dpToPx(this, 8.0F));
      dialogText.setTypeface(AppStyles.getDefaultTypeface());
      builder.setView(dialogText)
            .setPositiveButton(2131821240, new PermissionDialogOkListener(this))
            .setNegativeButton(2131821333, new PrivacyPolicyLinkListener(this));
      builder.setCancelable(false);

      final AlertDialog dialog = builder.create();
      // Must come before getButton below, which returns the buttons only once show has created
      // them.
      dialog.show();
      // Replace the negative button's listener so opening the policy does not dismiss the dialog
      dialog.getButton(-2).setOnClickListener(new PrivacyPolicyButtonListener(this));

   }

}
