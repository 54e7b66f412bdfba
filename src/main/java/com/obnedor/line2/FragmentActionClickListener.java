/*
 * Shared click handler for three screens, chosen by the type passed in: type 0 sends the message
 * in a ConversationFragment, type 1 starts sign-up from a LaunchFragment, and any other type calls
 * back a voicemail's contact from a VoicemailPlayerFragment. The fragment field is cast to the
 * class each branch expects, so a listener built with a mismatched type and fragment throws
 * ClassCastException on click. Before placing a call, the voicemail branch checks airplane mode,
 * Wi-Fi and the cell-voice-only preference, and shows a settings dialog instead when they rule the
 * call out.
 */
package com.obnedor.line2;

import android.app.Dialog;
import android.content.Intent;
import android.view.View;

import androidx.fragment.app.Fragment;

import app.support.CallStateChecker;
import com.appsflyer.AppsFlyerLib;
import app.database.AppPreferences;
import app.database.PlatformConfig;
import app.push.NetworkStateReceiver;
import com.obnedor.line2.signup.SignUpActivity;
import com.obnedor.line2.telephone.CallManager;
import com.obnedor.line2.util.AppKeyProvider;
import com.obnedor.line2.util.DialogFactory;

final class FragmentActionClickListener implements View.OnClickListener {
    public final int type;
    final Fragment fragment;

    public final void onClick(View view) {
        switch (this.type) {
            case 0:
                ConversationFragment.sendMessage((ConversationFragment) this.fragment);
                return;
            case 1:
                final PlatformConfig line2UpPlatform = PlatformConfig.Line2UP;

                // When offline, only an error dialog is shown and the launch activity stays open.
                if (!NetworkStateReceiver.getInstance().isConnected()) {
                    Dialog connectionErrorDialog = DialogFactory.createMessageDialog(2131820752, 2131821449, ((LaunchFragment)this.fragment).getActivity());
                    connectionErrorDialog.show();
                }else {
                    // A platform whose source is not eVoice is switched to Line2UP before sign-up,
                    // while an eVoice platform is kept.
                    if (NumberManager.getInstance().getPlatform().source != PlatformConfig.eVoice) {
                        NumberManager.getInstance().setPlatform2(line2UpPlatform);
                    }

                    Intent intent = new Intent(((LaunchFragment) this.fragment).getActivity(), SignUpActivity.class);
                    ((LaunchFragment) this.fragment).startActivity(intent);
                    // The source is read after the possible switch above. A Line2 source logs
                    // android_sign_up, a Line2UP source logs android_sign_up_UPL, and any other
                    // source logs nothing.
                    if (NumberManager.getInstance().getPlatform().source == PlatformConfig.Line2) {
                        AppsFlyerLib.getInstance().logEvent(Line2App.getInstance(), "android_sign_up", null);
                    } else if (NumberManager.getInstance().getPlatform().source == line2UpPlatform) {
                        AppsFlyerLib.getInstance().logEvent(Line2App.getInstance(), "android_sign_up_UPL", null);
                    }

                    ((LaunchFragment) this.fragment).getActivity().finish();
                }
                return;
            default:
                Dialog createDialog;
                // With airplane mode on and Wi-Fi off, no call is tried. A two-button dialog is
                // built instead, with SettingsDialogListener on its positive button and
                // DismissDialogListener on its negative.
                if (AppKeyProvider.isAirplaneModeOn(((VoicemailPlayerFragment) this.fragment).getActivity()) && !AppKeyProvider.isWifiConnected(((VoicemailPlayerFragment) this.fragment).getActivity())) {
                    createDialog = DialogFactory.createStringDialog(((VoicemailPlayerFragment) this.fragment).getString(2131820665), ((VoicemailPlayerFragment) this.fragment).getString(2131821520), ((VoicemailPlayerFragment) this.fragment).getString(2131821426), new SettingsDialogListener(this, 2), ((VoicemailPlayerFragment) this.fragment).getString(2131821240), new DismissDialogListener(), ((VoicemailPlayerFragment) this.fragment).getActivity());
                } else if (!AppKeyProvider.isAirplaneModeOn(((VoicemailPlayerFragment) this.fragment).getActivity()) || !AppKeyProvider.isWifiConnected(((VoicemailPlayerFragment) this.fragment).getActivity()) || !AppPreferences.getInstance().getCellVoiceOnly()) {
                    ((VoicemailPlayerFragment) this.fragment).voicemail.getContact().getE164Number();
                    ((VoicemailPlayerFragment) this.fragment).voicemail.getClass();
                    // This is reached unless airplane mode, Wi-Fi and cell-voice-only all hold.
                    // The call goes to the voicemail contact's number from the voicemail's account
                    // number. If CallStateChecker refuses, a VoicemailPlayerActivity host shows
                    // its unavailable notice, and any other host gets no feedback.
                    if (CallStateChecker.canPlaceCall()) {
                        CallManager.getInstance().placeCall(((VoicemailPlayerFragment) this.fragment).voicemail.getContact().getE164Number(), ((VoicemailPlayerFragment) this.fragment).voicemail.getAccountNumber(), null);
                        return;
                    } else if (((VoicemailPlayerFragment) this.fragment).requireActivity() instanceof VoicemailPlayerActivity) {
                        ((VoicemailPlayerActivity) ((VoicemailPlayerFragment) this.fragment).requireActivity()).showCallUnavailable();
                        return;
                    } else {
                        return;
                    }
                } else {
                    // With airplane mode, Wi-Fi and cell-voice-only all on, a different message is
                    // shown and VoicemailSettingsListener handles the positive button.
                    createDialog = DialogFactory.createStringDialog(((VoicemailPlayerFragment) this.fragment).getString(2131820665), ((VoicemailPlayerFragment) this.fragment).getString(2131821494), ((VoicemailPlayerFragment) this.fragment).getString(2131821426), new VoicemailSettingsListener(this), ((VoicemailPlayerFragment) this.fragment).getString(2131821240), new DismissDialogListener(), ((VoicemailPlayerFragment) this.fragment).getActivity());
                }
                // Only the two dialog branches reach this point, because the call branches return
                // earlier.
                createDialog.show();
                return;
        }
    }

    public FragmentActionClickListener(Fragment fragment, int i) {
        this.type = i;
        this.fragment = fragment;
    }
}
