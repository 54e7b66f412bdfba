/*
 * Opens InCallActivity from the application context, passing the stored action string in the
 * "callAction" extra along with fixed launch flags.
 */
package com.obnedor.line2;

import android.content.Intent;

import com.obnedor.line2.telephone.InCallActivity;

final class InCallLauncher implements Runnable {
    final String action;

    InCallLauncher(String action) {
        this.action = action;
    }

    @Override
    public final void run() {
        Intent intent = new Intent(Line2App.getInstance(), InCallActivity.class);
        intent.putExtra("callAction", this.action);
        intent.addFlags(335544320);
        Line2App.getInstance().startActivity(intent);
    }
}
