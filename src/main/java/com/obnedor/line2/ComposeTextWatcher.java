/*
 * Copies each edit of the compose field into the fragment's draft, saves the draft and refreshes
 * the send button, all from afterTextChanged.
 */
package com.obnedor.line2;

import android.text.Editable;
import android.text.TextWatcher;

final class ComposeTextWatcher implements android.text.TextWatcher {
    final ComposeMessageFragment fragment;

    @Override
    public final void afterTextChanged(Editable s) {
        // A null Editable is stored as empty text, so the draft never holds null.
        this.fragment.draft.text = (s != null) ? s.toString() : "";
        this.fragment.draft.saveDraft(-1);
        ComposeMessageFragment.refreshSendButton(this.fragment);
    }

    @Override
    public final void beforeTextChanged(CharSequence s, int start, int count, int after) {

    }

    @Override
    public final void onTextChanged(CharSequence s, int start, int before, int count) {

    }

    ComposeTextWatcher(ComposeMessageFragment fragment) {
        super();
        this.fragment = fragment;
    }
}
