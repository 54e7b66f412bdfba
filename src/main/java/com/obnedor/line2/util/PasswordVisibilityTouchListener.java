/*
 * Toggles the login form's masked field between two input types when a press lands on its right
 * edge, and swaps the trailing icon and the passwordHidden flag to match.
 */
package com.obnedor.line2.util;

import android.content.Context;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnTouchListener;

import androidx.fragment.app.FragmentActivity;

import app.ui.AppStyles;

final class PasswordVisibilityTouchListener implements OnTouchListener {
    final LoginFormView form;
    final Context context;

    PasswordVisibilityTouchListener(final LoginFormView form, final FragmentActivity context) {
        this.form = form;
        this.context = context;
    }

    @Override
    public boolean onTouch(final View v, final MotionEvent touchevent) {
        if (touchevent.getAction() == MotionEvent.ACTION_DOWN) {
            // Only ACTION_DOWN counts, and only within the width from dpToPx of 21 dp at the right
            // edge. If that returns 63 on a 300 px field, presses at x 237 or more toggle.
            if (touchevent.getX() >= v.getWidth() - AppStyles.dpToPx(this.context, 21.0F)) {
                if (form.passwordHidden) {
                    form.passwordField.setCompoundDrawables(null, null, form.hideIcon, null);
                    form.passwordHidden = false;
                    form.passwordField.setInputType(129);
                }
                else {
                    form.passwordField.setCompoundDrawables(null, null, form.showIcon, null);
                    form.passwordHidden = true;
                    form.passwordField.setInputType(1);
                }
                // setInputType can reset the typeface, so the default one is applied again after
                // each toggle.
                form.passwordField.setTypeface(AppStyles.getDefaultTypeface());
                // Returning true consumes the press; other touches return false and the field
                // handles them as usual.
                return true;
            }
        }
        return false;
    }
}
