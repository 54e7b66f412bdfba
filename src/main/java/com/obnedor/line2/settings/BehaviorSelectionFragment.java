/*
 * Dialog for choosing how incoming calls of one call type are handled; its three labels map to
 * AnnounceCaller, SendToVoicemail and DontScreen. The initial row comes from the enum ordinal of
 * the "InitialSelectedBehavior" argument. The positive button sends the behavior for
 * selectedIndex, together with the "CallType" argument, to the target
 * IncomingCallsHandlingSettingsFragment. selectedIndex is the state shared between dialog setup
 * and deliverSelection.
 */
package com.obnedor.line2.settings;

import android.app.AlertDialog;
import android.app.Dialog;
import android.os.Bundle;

import androidx.fragment.app.DialogFragment;

import com.obnedor.line2.Account;

public class BehaviorSelectionFragment
        extends DialogFragment
{
    int selectedIndex;

    static void deliverSelection(BehaviorSelectionFragment fragment)
    {
        if (fragment.getTargetFragment() != null)
        {
            IncomingCallsHandlingSettingsFragment targetFragment = (IncomingCallsHandlingSettingsFragment) fragment
                    .getTargetFragment();
            int selectedIndex = fragment.selectedIndex;
            Account.CallHandlingBehavior callHandlingBehavior;

            // Row 0 maps to AnnounceCaller, row 1 to SendToVoicemail and row 2 to DontScreen; any
            // other index gives Unknown.
            if (selectedIndex != 0)
            {
                if (selectedIndex != 1)
                {
                    if (selectedIndex != 2)
                    {
                        callHandlingBehavior = Account.CallHandlingBehavior.Unknown;
                    }
                    else
                    {
                        callHandlingBehavior = Account.CallHandlingBehavior.DontScreen;
                    }
                }
                else
                {
                    callHandlingBehavior = Account.CallHandlingBehavior.SendToVoicemail;
                }
            }
            else
            {
                callHandlingBehavior = Account.CallHandlingBehavior.AnnounceCaller;
            }
            targetFragment.setCallHandlingBehavior(fragment.getArguments().getInt("CallType"), callHandlingBehavior);
        }
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState)
    {
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        CharSequence[] behaviorLabels = new CharSequence[]{
                getResources().getString(2131820612), getResources()
                .getString(2131821420), getResources().getString(2131820813)
        };
        Bundle arguments = getArguments();

        // Defaults to the first row when there are no arguments or the ordinal is not mapped.
        selectedIndex = 0;

        if (arguments != null)
        {
            // Ordinal 1 preselects row 0, ordinal 2 row 1 and ordinal 3 row 2; for example,
            // ordinal 3 highlights the third label, and any other ordinal keeps row 0.
            int ordinal = ((Account.CallHandlingBehavior) arguments.getParcelable("InitialSelectedBehavior")).ordinal();

            if (ordinal != 1)
            {
                if (ordinal != 2)
                {
                    if (ordinal == 3)
                    {
                        selectedIndex = 2;
                    }
                }
                else
                {
                    selectedIndex = 1;
                }
            }
            else
            {
                selectedIndex = 0;
            }
        }

        builder.setSingleChoiceItems(behaviorLabels, selectedIndex, new SelectionDialogClickListener(this, 0));
        builder.setPositiveButton(2131821240, new BehaviorClickListener(this));
        builder.setNegativeButton(2131820696, null);

        return builder.create();
    }
}
