/*
 * Discards the compose screen's attachment on click by passing its fragment to
 * ComposeMessageFragment.discardAttachment.
 */
package com.obnedor.line2;

import android.view.View;

final class ComposeButtonClickListener implements View.OnClickListener {
    final ComposeMessageFragment fragment;

    ComposeButtonClickListener(ComposeMessageFragment composeMessageFragment) {
        this.fragment = composeMessageFragment;
    }

    @Override
    public final void onClick(View view) {
        ComposeMessageFragment.discardAttachment(this.fragment);
    }
}
