/*
 * Lets the user reveal or hide the password by pressing the trailing end of the password field,
 * toggling the form's passwordVisible flag, the field's input type and its trailing icon together.
 */
package com.obnedor.line2.util;

import android.content.Context;
import android.view.MotionEvent;
import android.view.View;

import androidx.fragment.app.FragmentActivity;

import app.ui.AppStyles;

final class PasswordVisibilityTouchListener2
implements View.OnTouchListener {
    final Context context;
    final LoginFormController holder;

    PasswordVisibilityTouchListener2(LoginFormController loginFormController, FragmentActivity activity) {
        this.holder = loginFormController;
        this.context = activity;
    }

    @Override
    public final boolean onTouch(View view, MotionEvent motionEvent) {
        // A press on the trailing icon area toggles between masked (129) and plain text (1) input
        if (motionEvent.getAction() == 0 && motionEvent.getX() >= (float)(view.getWidth() - AppStyles.dpToPx(this.context, 21.0f))) {
            // The icon shown is the one for the new state: the hidden icon when masking, the
            // visible icon when revealing.
            if (this.holder.passwordVisible) {
                this.holder.passwordInput.setCompoundDrawables(null, null, this.holder.hiddenIcon, null);
                this.holder.passwordVisible = false;
                this.holder.passwordInput.setInputType(129);
            } else {
                this.holder.passwordInput.setCompoundDrawables(null, null, this.holder.visibleIcon, null);
                this.holder.passwordVisible = true;
                this.holder.passwordInput.setInputType(1);
            }
            // Changing the input type can change the field's typeface, so the default typeface is
            // applied again after each toggle.
            this.holder.passwordInput.setTypeface(AppStyles.getDefaultTypeface());
            // Returning true consumes the press so the field does not also handle it; every other
            // touch returns false and reaches the field as usual.
            return true;
        }
        return false;
    }
}
