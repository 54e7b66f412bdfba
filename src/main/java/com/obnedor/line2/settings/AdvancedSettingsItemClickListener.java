/*
 * Opens the startup screen selection dialog when any row of the advanced settings list is tapped.
 * The dialog gets the adapter's selected index as an argument and has the settings fragment set as
 * its target.
 */
package com.obnedor.line2.settings;

import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;

final class AdvancedSettingsItemClickListener implements AdapterView.OnItemClickListener {
    AdvancedSettingsItemClickListener(final AdvancedSettingsFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public final void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
        StartupScreenSelectionFragment dialog = new StartupScreenSelectionFragment();
        dialog.setTargetFragment(fragment, 0);
        Bundle args = new Bundle();
        args.putInt("CurrentSelection", fragment.adapter.getSelectedIndex());
        dialog.setArguments(args);
        // The dialog is shown through the parent's child manager, so a parent fragment must exist.
        dialog.show(fragment.getParentFragment().getChildFragmentManager(),
                "startupScreenDialog");
    }

    final AdvancedSettingsFragment fragment;
}
