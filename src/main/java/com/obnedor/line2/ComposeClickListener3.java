/*
 * Click handler that passes the fragment it was built with to the static sendMessage, ignoring the
 * clicked view.
 */
package com.obnedor.line2;

import android.view.View;

final class ComposeClickListener3 implements View.OnClickListener {
    final ComposeMessageFragment fragment;

    ComposeClickListener3(ComposeMessageFragment fragment) {
        this.fragment = fragment;
    }

    public final void onClick(View view) {
        ComposeMessageFragment.sendMessage(this.fragment);
    }
}
