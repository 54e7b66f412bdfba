/*
 * Shows an alert asking the user to confirm an international call to the NUMBER extra of the
 * launching intent. Place call goes to PlaceCallClickListener and the optional See rates button to
 * OpenRatesPageListener. Both Cancel and dismissing the dialog go to listeners bound to this
 * activity.
 */
package com.obnedor.line2.util;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Bundle;

import androidx.fragment.app.FragmentActivity;

import app.database.IntentExtras;
import com.obnedor.line2.NumberManager;
import com.obnedor.line2.R;

public class InternationalRatesPromptActivity extends FragmentActivity {
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        final InternationalRatesPromptActivity activity = this;
        AlertDialog.Builder builder = new AlertDialog.Builder(activity);

        Bundle args = getIntent().getExtras();
        // Creation throws when the intent has no extras at all; a bundle that lacks NUMBER still
        // gets through, with a null number.
        if (args == null) {
            throw new IllegalArgumentException("You need to provide arguments for the dialog");
        }
        String number = args.getString(IntentExtras.NUMBER);

        builder.setTitle(R.string.call_international_title);
        builder.setMessage(R.string.call_international_message);

        DialogInterface.OnClickListener handler = new PlaceCallClickListener(activity, number);
        builder.setPositiveButton(R.string.place_call, handler);

        // The rates button is added only when the current platform has viewCallRatesEnabled set.
        if (NumberManager.getInstance().getPlatform().viewCallRatesEnabled) {
            DialogInterface.OnClickListener ratesHandler = new OpenRatesPageListener(activity);
            builder.setNeutralButton(R.string.see_rates, ratesHandler);
        }

        DialogInterface.OnClickListener cancelHandler = new FinishActivityListener(activity);
        builder.setNegativeButton(R.string.dialog_cancel, cancelHandler);

        DialogInterface.OnCancelListener cancelHandler2 = new InternationalRatesCancelListener(activity);
        builder.setOnCancelListener(cancelHandler2);

        builder.show();
    }
}
