/*
 * Dialog click handler that ignores which button was pressed and forwards to
 * NoiseReductionSelectionFragment.deliverSelection with its fragment.
 */
package com.obnedor.line2.settings;

import android.content.DialogInterface;

final class NoiseReductionClickListener2
        implements DialogInterface.OnClickListener
{
    final NoiseReductionSelectionFragment fragment;

    NoiseReductionClickListener2(NoiseReductionSelectionFragment fragment)
    {
        this.fragment = fragment;
    }

    @Override
    public void onClick(DialogInterface dialogInterface, int paramInt)
    {
        NoiseReductionSelectionFragment.deliverSelection(fragment);
    }
}
