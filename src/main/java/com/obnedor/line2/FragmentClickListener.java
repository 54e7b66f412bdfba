/*
 * Routes a view click by kind. Kind 0 asks a CallRecordDetailFragment to place a call, and any
 * other kind opens ComposeMessageActivity from a MessageContainerFragment. The fragment passed in
 * must be the class its kind expects, or the cast throws ClassCastException.
 */
package com.obnedor.line2;

import android.content.Intent;
import android.view.View;

import androidx.fragment.app.Fragment;

final class FragmentClickListener implements View.OnClickListener {
    public final int kind;
    final Fragment fragment;

    @Override
    public final void onClick(View view) {
        switch (kind) {
            case 0:
                 ((CallRecordDetailFragment)fragment).placeCall();
                 return;
            default:
                Intent intent = new Intent(((MessageContainerFragment)fragment).requireActivity(), ComposeMessageActivity.class);
                ((MessageContainerFragment)fragment).startActivity(intent);
        }
    }

    public FragmentClickListener(Fragment fragment, int kind) {
        this.kind = kind;
        this.fragment = fragment;
    }
}
