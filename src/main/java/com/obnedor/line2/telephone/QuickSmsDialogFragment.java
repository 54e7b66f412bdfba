/*
 * Dialog fragment showing a list from QuickSmsAdapter, with taps handled by QuickSmsClickListener;
 * each onStart logs the QuickSms screen to analytics.
 */
package com.obnedor.line2.telephone;

import android.app.AlertDialog;
import android.app.Dialog;
import android.os.Bundle;

import androidx.fragment.app.DialogFragment;
import com.obnedor.line2.analytics.Analytics2;

public class QuickSmsDialogFragment extends DialogFragment {
    QuickSmsAdapter quickSmsAdapter;

    @Override
    public final void onStart() {
        super.onStart();
        Analytics2.logScreen(getActivity(), "QuickSms");
    }

    @Override
    public final Dialog onCreateDialog(Bundle bundle) {
        // A new adapter is built and stored each time the dialog is created, replacing any earlier
        // one.
        quickSmsAdapter = new QuickSmsAdapter(this);
        return new AlertDialog.Builder(getActivity())
                .setAdapter(quickSmsAdapter, new QuickSmsClickListener(this))
                .create();
    }
}
