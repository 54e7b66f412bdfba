/*
 * Hands the pressed position, with the stored fragment, to HelpFragment.copyPhoneNumberToClipboard
 * and returns its answer.
 */
package com.obnedor.line2.ui;

import android.view.View;
import android.widget.AdapterView;

import com.obnedor.line2.settings.HelpFragment;

/**
 * A long press on the help screen's call row copies the support number.
 */
public final class RowLongClickListener implements AdapterView.OnItemLongClickListener {
    final HelpFragment fragment;

    public RowLongClickListener(HelpFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public final boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
        // The returned flag tells the list whether the long press was consumed; false lets the
        // normal long-press handling go on.
        return HelpFragment.copyPhoneNumberToClipboard(fragment, position);
    }
}
