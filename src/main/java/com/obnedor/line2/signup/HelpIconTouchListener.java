/*
 * Touch listener on the phone field that turns a tap on its trailing drawable into a help popup
 * whose text depends on the chosen delivery method.
 */
package com.obnedor.line2.signup;

import android.content.Context;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;

import app.ui.AppStyles;

final class HelpIconTouchListener implements View.OnTouchListener {
    final Context context;
    final VerifyRequestView requestView;

    HelpIconTouchListener(VerifyRequestView verifyRequestView, Context context) {
        this.requestView = verifyRequestView;
        this.context = context;
    }

    @Override
    public final boolean onTouch(View view, MotionEvent motionEvent) {
        // Only a tap released on the drawable at the end of the input shows the help popup
        if (motionEvent.getAction() != MotionEvent.ACTION_UP || motionEvent.getRawX() < ((float) (this.requestView.phoneInput.getRight() - (this.requestView.phoneInput.getCompoundDrawables()[2].getBounds().width() + AppStyles.dpToPx(this.context, 10.0f))))) {
            return false;
        }
        // A checked radio means SMS (see getDeliveryMethod), so the help text follows the selected
        // method.
        if (this.requestView.methodRadio.isChecked()) {
            this.requestView.helpText.setText(2131821591);
        } else {
            this.requestView.helpText.setText(2131821590);
        }
        // Anchored below the field and aligned to its end edge; returning true consumes the
        // release so the field does not handle it as well.
        this.requestView.helpPopup.showAsDropDown(this.requestView.phoneInput, 0, 0, Gravity.END);
        return true;
    }
}
