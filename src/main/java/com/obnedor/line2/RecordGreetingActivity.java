/*
 * Opens the record-greeting screen and requires a greeting type in the launch intent. It throws
 * IllegalArgumentException when the intent has no extras and NullPointerException when the type is
 * missing. On first creation it adds a RecordGreetingFragment that carries the type under the
 * "GreetingTypeArg" argument key.
 */
package com.obnedor.line2;

import android.os.Bundle;

import androidx.fragment.app.FragmentTransaction;

import app.database.IntentExtras;
import app.ui.AppStyles;

public class RecordGreetingActivity extends Line2FragmentActivity {
    @Override
    public final void onCreate(Bundle savedInstanceState) {
        // Window features must be requested before super.onCreate adds any content.
        this.requestWindowFeature(1);
        super.onCreate(savedInstanceState);
        this.getWindow().setBackgroundDrawable(AppStyles.getStatusColorDrawable());
        RecordGreetingFragment fragment;
        if (this.getIntent().getExtras() == null) {
            throw new IllegalArgumentException("You need to specify a greeting type extra");
        } else {
            VoicemailGreeting.GreetingType greetingType = (VoicemailGreeting.GreetingType)this.getIntent().getParcelableExtra(IntentExtras.EXTRA_GREETING_TYPE);
            if (greetingType == null) {
                throw new NullPointerException("You need to specify a greeting type in the extras");
            } else {
                // On re-creation the fragment manager restores the existing fragment, so adding
                // another here would duplicate it.
                if (savedInstanceState == null) {
                    fragment = new RecordGreetingFragment();
                    Bundle arguments = new Bundle();
                    arguments.putParcelable("GreetingTypeArg", greetingType);
                    fragment.setArguments(arguments);
                    FragmentTransaction transaction = this.getSupportFragmentManager().beginTransaction();
                    transaction.add(16908290, fragment, "RecordGreeting");
                    transaction.commit();
                }

            }
        }
    }
}
