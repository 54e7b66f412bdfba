/*
 * On a long press, opens the advanced audio settings screen. Through the settings fragment's child
 * fragment manager, the advanced settings root layout is replaced with a new
 * AdvancedAudioSettingsFragment and the change is added to the back stack, so Back returns to the
 * list.
 */
package com.obnedor.line2.settings;

import android.view.View;

import androidx.fragment.app.FragmentTransaction;

final class AudioSettingsLongClickListener
        implements View.OnLongClickListener
{
    final AdvancedSettingsAdapter fragment;

    AudioSettingsLongClickListener(AdvancedSettingsAdapter adapter)
    {
        fragment = adapter;
    }

    @Override
    public boolean onLongClick(View view)
    {
        AdvancedAudioSettingsFragment audioFragment = new AdvancedAudioSettingsFragment();
        FragmentTransaction transaction = fragment.fragment.getChildFragmentManager().beginTransaction();
        int defaultRowIndex = AdvancedSettingsFragment.DEFAULT_ROW_INDEX;

        // 1946725 is the id of the advanced settings root layout
        transaction.replace(1946725, audioFragment, "AdvancedAudioSettings");
        transaction.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_OPEN);
        transaction.addToBackStack("AdvancedSettings");
        transaction.commit();

        // Returning true consumes the long press so no ordinary click follows.
        return true;
    }
}
