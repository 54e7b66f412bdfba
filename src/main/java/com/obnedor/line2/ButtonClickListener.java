/*
 * Click listener shared by two fragments, with the action code choosing both the behavior and the
 * owner type the code casts to. Action 0 expects an AttachmentPreviewFragment and calls onRefresh
 * on its ScreenCallbacks activity. Any other action expects a LoginFragment: offline it shows a
 * connection error, and otherwise it switches the platform to Line2UP, logs a sign-up event to
 * AppsFlyer and opens SignUpActivity. A mismatched owner throws ClassCastException.
 */
package com.obnedor.line2;

import android.app.Dialog;
import android.content.Intent;
import android.view.View;

import androidx.fragment.app.Fragment;

import com.appsflyer.AppsFlyerLib;
import app.database.ScreenCallbacks;
import com.obnedor.line2.signup.SignUpActivity;
import app.database.PlatformConfig;
import app.push.NetworkStateReceiver;
import com.obnedor.line2.util.DialogFactory;

final class ButtonClickListener implements View.OnClickListener {

    public final int action;

    final Fragment owner;

    @Override
    public final void onClick(View view) {

        switch (action) {

            case 0: {

                AttachmentPreviewFragment owner = (AttachmentPreviewFragment) this.owner;
                ((ScreenCallbacks) owner.getActivity()).onRefresh();
                break;
            }

            default: {

                if (!NetworkStateReceiver.getInstance().isConnected()) {
                    Dialog dialog = DialogFactory.createMessageDialog(R.string.connection_error_title, R.string.connection_error_message, ((LoginFragment) owner).getActivity());
                    dialog.show();
                } else {

                    // Any other platform is switched to Line2UP before sign-up starts.
                    if (NumberManager.getInstance().getPlatform().source != PlatformConfig.Line2UP) {
                        NumberManager.getInstance().setPlatform2(PlatformConfig.Line2UP);
                    }

                    Intent intent = new Intent(((LoginFragment) owner).getActivity(), SignUpActivity.class);

                    // The event name follows the source read at this point: "android_sign_up" for
                    // Line2, "android_sign_up_UPL" for Line2UP, and no event for any other source.
                    if (NumberManager.getInstance().getPlatform().source == PlatformConfig.Line2) {
                        AppsFlyerLib.getInstance().logEvent(Line2App.getInstance(), "android_sign_up", null);
                    } else {
                        if (NumberManager.getInstance().getPlatform().source == PlatformConfig.Line2UP) {
                            AppsFlyerLib.getInstance().logEvent(Line2App.getInstance(), "android_sign_up_UPL", null);
                        }
                    }
                    ((LoginFragment) owner).startActivity(intent);
                }

                break;
            }
        }
    }

    public ButtonClickListener(Fragment owner, int action) {
        this.action = action;
        this.owner = owner;
    }
}
