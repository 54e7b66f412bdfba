/*
 * Reacts to the greeting radio buttons. Id 32900 selects the default greeting and disables play
 * and done, id 61761 selects the recorded one, and any other id is ignored.
 */
package com.obnedor.line2;

import android.widget.RadioGroup;

final class RecordGreetingRadioListener implements RadioGroup.OnCheckedChangeListener {
    final RecordGreetingFragment fragment;

    RecordGreetingRadioListener(RecordGreetingFragment recordGreetingFragment) {
        this.fragment = recordGreetingFragment;
    }

    @Override
    public final void onCheckedChanged(RadioGroup radioGroup, int checkedId) {
        if (checkedId != 32900) {
            if (checkedId == 61761) {
                this.fragment.editedGreeting.isDefault = false;
                this.fragment.views.setPlayButtonEnabled(true);
                // Done is enabled when the original greeting was not the default, or when it was
                // and the edited uri differs. Choosing the recording while a default original
                // still has the same uri leaves done as it was.
                if (this.fragment.originalGreeting.isDefault && !this.fragment.editedGreeting.uri.equals(this.fragment.originalGreeting.uri) || !this.fragment.originalGreeting.isDefault) {
                    this.fragment.views.setDoneButtonEnabled(true);
                }
            }
        } else {
            this.fragment.editedGreeting.isDefault = true;
            this.fragment.views.setPlayButtonEnabled(false);
            this.fragment.views.setDoneButtonEnabled(false);
        }
    }
}
