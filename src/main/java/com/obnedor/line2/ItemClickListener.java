/*
 * Click handler for a greeting item that toggles playback of that greeting's type through the
 * adapter's static togglePlayback.
 */
package com.obnedor.line2;

import android.view.View;

import app.database.GreetingInfo;

final class ItemClickListener implements View.OnClickListener {
    final GreetingInfo greeting;
    final GreetingsAdapter owner;

    ItemClickListener(GreetingsAdapter greetingsAdapter, GreetingInfo greetingInfo) {
        this.owner = greetingsAdapter;
        this.greeting = greetingInfo;
    }

    @Override
    public final void onClick(View view) {
        // A null greeting turns the click into a no-op instead of failing when its type is read.
        if (this.greeting == null) {
            return;
        }
        GreetingsAdapter.togglePlayback(this.owner, this.greeting.type);
    }
}
