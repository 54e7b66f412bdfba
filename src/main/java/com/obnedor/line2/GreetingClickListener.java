/*
 * Click handler for a greeting row in GreetingsAdapter: it starts RecordGreetingActivity from the
 * adapter's fragment and passes the row's greeting type as a Parcelable extra.
 */
package com.obnedor.line2;

import android.content.Intent;
import android.os.Parcelable;
import android.view.View;

import androidx.fragment.app.Fragment;

import app.database.GreetingInfo;
import app.database.IntentExtras;

final class GreetingClickListener implements View.OnClickListener {
    final GreetingsAdapter owner;
    final GreetingInfo greeting;

    GreetingClickListener(GreetingsAdapter greetingsAdapter, GreetingInfo greetingInfo) {
        this.owner = greetingsAdapter;
        this.greeting = greetingInfo;
    }

    @Override
    public final void onClick(View view) {
        // A row created without a GreetingInfo ignores clicks instead of launching the recorder.
        if (this.greeting == null) {
            return;
        }
        Fragment fragment = this.owner.fragment;
        VoicemailGreeting.GreetingType greetingType = this.greeting.type;
        Intent intent = new Intent(fragment.getActivity(), RecordGreetingActivity.class);
        intent.putExtra(IntentExtras.EXTRA_GREETING_TYPE, (Parcelable) greetingType);
        fragment.startActivity(intent);
    }
}
