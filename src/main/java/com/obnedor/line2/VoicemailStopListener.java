/*
 * Dialog button handler whose behaviour depends on kind. Kind 0 just dismisses. Any other kind
 * treats the owner as a VoicemailFragment and deletes calls on every line when its account spinner
 * is in all-accounts mode, or only on the current line otherwise. It then stops VoicemailService.
 */
package com.obnedor.line2;

import android.content.DialogInterface;
import android.content.Intent;

import com.obnedor.line2.service.VoicemailService;

final class VoicemailStopListener implements DialogInterface.OnClickListener {

    final Object owner;
    public final int kind;

    @Override
    public void onClick(DialogInterface dialog, int i) {
        switch (kind) {
            case 0:
                dialog.dismiss();
                return;

            default:
                if (((VoicemailFragment) owner).accountSpinner.allAccountsMode) {
                    for (String number : NumberManager.getInstance().getNumbers()){
                        NumberManager.getInstance().getLineByNumber(number).deleteCalls(null);
                    }
                } else {
                    NumberManager.getInstance().getCurrentLine().deleteCalls(null);
                }
                // getActivity is null once the fragment is detached; the service stop is then
                // skipped.
                if (((VoicemailFragment) owner).getActivity() != null) {
                    ((VoicemailFragment) owner).getActivity().stopService(new Intent(((VoicemailFragment) owner).getActivity(), VoicemailService.class));
                }
        }
    }

    public VoicemailStopListener(Object owner, int kind) {
        this.kind = kind;
        this.owner = owner;
    }
}
