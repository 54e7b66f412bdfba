/*
 * Hosts the login fragment full-screen with the action bar hidden, and sends the back key to the
 * launch screen instead of returning to the previous one.
 */
package com.obnedor.line2;

import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;

import androidx.fragment.app.FragmentTransaction;

import app.ui.AppStyles;

public class LoginActivity extends Line2FragmentActivity {
    public final void onBackPressed() {
        startActivity(new Intent(this, LaunchActivity.class));
        finish();
    }

    public final void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
    }

    public final void onCreate(Bundle savedInstanceState) {
        // Window features must be requested before super.onCreate sets up the content.
        requestWindowFeature(8);
        super.onCreate(savedInstanceState);
        getWindow().setBackgroundDrawable(AppStyles.getStatusColorDrawable());
        getSupportActionBar().hide();
        // On recreation the fragment manager restores the existing fragment, so adding one only on
        // a fresh start avoids a second copy.
        if (savedInstanceState == null) {
            LoginFragment newFragment = new LoginFragment();
            FragmentTransaction t = getSupportFragmentManager().beginTransaction();
            t.add(16908290, newFragment, "Login");
            t.commit();
        }
    }

    public final void onDestroy() {
        super.onDestroy();
    }
}
