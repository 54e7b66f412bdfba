/*
 * Screen for a single call record. It gives the action bar no elevation, an up button and no
 * title. It requires a call record id in the launching intent, and on first creation hands that id
 * to a CallRecordDetailFragment placed in the content view.
 */
package com.obnedor.line2;

import android.content.res.Configuration;
import android.os.Bundle;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;

import app.database.IntentExtras;
import app.ui.AppStyles;

public class CallRecordDetailActivity extends Line2FragmentActivity
{
    @Override
    public final void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
    }

    @Override
    public final void onCreate(Bundle bundle) {
        super.onCreate(bundle);

        getWindow().setBackgroundDrawable(AppStyles.getStatusColorDrawable());
        getSupportActionBar().setElevation(0);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setHomeButtonEnabled(true);
        getSupportActionBar().setTitle(null);

        // -1 marks a missing extra, and the activity refuses to start without an id.
        final long longExtra = this.getIntent().getLongExtra(IntentExtras.CALL_RECORD_ID, -1L);
         if(longExtra ==  -1L) {
            throw new IllegalArgumentException("No call record id passed to Intent");
        }
        // Runs only on first creation. After re-creation the fragment manager restores the
        // existing fragment, and adding another would show two.
        if ( bundle == null ) {
            Fragment callRecordDetailFragment = new CallRecordDetailFragment();
            Bundle  bundle2 = new Bundle();
            // This key must match the one CallRecordDetailFragment.onCreate reads.
            bundle2.putLong("CallRecordId", longExtra);
            callRecordDetailFragment.setArguments(bundle2);
            FragmentTransaction transaction      = getSupportFragmentManager().beginTransaction();
            transaction.add(android.R.id.content, callRecordDetailFragment, "CallRecordDetail");
            transaction.commit();
        }
    }
}
