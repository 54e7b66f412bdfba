/*
 * Opens ComposeMessageActivity addressed to the number of the quick-contact row that was clicked,
 * then finishes the hosting activity.
 */
package com.obnedor.line2;

import android.content.Intent;
import android.view.View;

import androidx.fragment.app.FragmentActivity;

import app.database.IntentExtras;

final class ComposeClickListener implements View.OnClickListener {
    final QuickContactRow row;

    ComposeClickListener(QuickContactRow quickContactRow) {
        super();
        this.row = quickContactRow;
    }

    // callback
    @Override
    public void onClick(View view) {
        QuickContactRow quickContactRow = this.row;
        QuickContactFragment quickContactFragment = quickContactRow.fragment;
        // The row's position is read when the click happens, not when the listener was built, so
        // it follows whatever position the row holds at that moment.
        String destination = quickContactFragment.adapter.getNumber(quickContactRow.position);
        Intent intent = new Intent(quickContactFragment.getActivity(), ComposeMessageActivity.class);
        intent.putExtra(IntentExtras.EXTRA_DESTINATION, destination);
        quickContactFragment.startActivity(intent);
        // The activity is finished only after the compose screen is started, so the quick-contact
        // screen closes behind it.
        FragmentActivity activity = quickContactFragment.getActivity();
        activity.finish();
    }
}
