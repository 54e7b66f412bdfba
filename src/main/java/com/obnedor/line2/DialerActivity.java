/*
 * Hosts the dialer screen. onCreate styles the window and action bar, picks the logo from the
 * color id, routes the volume keys to the music stream, and adds the dialer fragment on a fresh
 * start.
 */
package com.obnedor.line2;

import android.content.res.Configuration;
import android.media.AudioManager;
import android.os.Bundle;

import androidx.fragment.app.FragmentTransaction;

import app.ui.AppStyles;

public class DialerActivity extends Line2FragmentActivity {
    @Override
    public final void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
    }

    @Override
    public final void onDestroy() {
        super.onDestroy();
    }

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        getWindow().setBackgroundDrawable(AppStyles.getStatusColorDrawable());

        getSupportActionBar().setDisplayOptions(7);
        getSupportActionBar().setHomeButtonEnabled(true);

        // Color ids 1, 2 and 3 map to the three logos in turn; any other id leaves the logo unset.
        switch (NumberManager.getInstance().getColorId() - 1) {
            case 0: {
                this.getSupportActionBar().setLogo(R.drawable.icon_noicon);
                break;
            }
            case 1: {
                this.getSupportActionBar().setLogo(R.drawable.icon_icon);
                break;
            }
            case 2: {
                this.getSupportActionBar().setLogo(R.drawable.icon_icon_2);
            }
            default:
                break;
        }

        this.setVolumeControlStream(AudioManager.STREAM_MUSIC);

        // After recreation the fragment manager restores the "Dialer" fragment on its own, so
        // adding it again here would stack a second copy.
        if (savedInstanceState == null) {
            DialerFragment fragment = new DialerFragment();
            FragmentTransaction transaction = this.getSupportFragmentManager().beginTransaction();
            transaction.add(16908290, fragment, "Dialer");
            transaction.commit();
        }

    }
}
