/*
 * Has no state; every tap calls swapActiveCall on the CallManager singleton, ignoring the view.
 */
package com.obnedor.line2.telephone;

import android.view.View;

/**
 * Swap button: the held call becomes the active one.
 */
final class SwapCallClickListener implements View.OnClickListener {
    @Override
    public final void onClick(View view) {
        CallManager.getInstance().swapActiveCall();
    }
}
