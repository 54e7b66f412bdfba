/*
 * Opens the voicemail player screen for one voicemail. It requires a voicemail id in the intent
 * and makes the intent's account number, if present, the active line. On first creation only, it
 * adds a VoicemailPlayerFragment over the whole content area with the id and a relaunch flag.
 * setPlaying switches the keep-screen-on window flag.
 */
package com.obnedor.line2;

import android.os.Bundle;
import android.view.WindowManager;

import androidx.fragment.app.Fragment;

import app.database.IntentExtras;
import app.ui.AppStyles;

/**
 * Hosts the VoicemailPlayerFragment for the voicemail id passed in the intent.
 */
public class VoicemailPlayerActivity extends Line2FragmentActivity {

    @Override
    public final void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        getWindow().setBackgroundDrawable(AppStyles.getStatusColorDrawable());

        // -1 doubles as the "no extra" marker, so an intent without the id, or one whose id is -1,
        // throws here before any fragment is made.
        long voicemailId = getIntent().getLongExtra(IntentExtras.EXTRA_VOICEMAIL_ID, -1L);
        if (voicemailId == -1L) {
            throw new IllegalArgumentException("No voicemail id passed to Intent");
        }
        // Set before the fragment is created so the player sees this line as active; without the
        // extra the current active line stays.
        String accountNumber = getIntent().getStringExtra("extra_account_number");
        if (accountNumber != null) {
            NumberManager.getInstance().setActiveNumber(accountNumber);
        }
        // On recreation the fragment manager restores the old fragment, so adding one here would
        // stack a second player.
        if (bundle == null) {
            Fragment fragment = new VoicemailPlayerFragment();
            Bundle arguments = new Bundle();
            // Keys read by VoicemailPlayerFragment.
            arguments.putLong("VoicemailId", voicemailId);
            // A missing extra counts as true.
            arguments.putBoolean("relaunchActivity", getIntent().getBooleanExtra("relaunchActivity", true));
            fragment.setArguments(arguments);
            // android.R.id.content is the activity's whole content area; the tag lets the fragment
            // be found again by name.
            getSupportFragmentManager().beginTransaction().add(android.R.id.content, fragment, "VoicemailPlayer").commit();
        }
    }

    /** The screen stays on while a voicemail plays. */
    public final void setPlaying(boolean playing) {
        if (playing) {
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        } else {
            getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        }
    }
}
