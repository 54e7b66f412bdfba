/*
 * Sets a status-colour window background and an up button, then adds the fragment under the tag
 * "PlayGreetings".
 */
package com.obnedor.line2;

import android.os.Bundle;

import app.ui.AppStyles;

/**
 * Hosts the PlayGreetingsFragment.
 */
public class PlayGreetingsActivity extends Line2FragmentActivity {

    @Override
    public final void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        getWindow().setBackgroundDrawable(AppStyles.getStatusColorDrawable());
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        // On recreation the fragment manager restores the fragment, so adding it again would stack
        // a second copy.
        if (bundle == null) {
            getSupportFragmentManager().beginTransaction().add(android.R.id.content, new PlayGreetingsFragment(), "PlayGreetings").commit();
        }
    }
}
