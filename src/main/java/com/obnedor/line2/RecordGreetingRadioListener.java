package com.obnedor.line2;

import android.widget.RadioGroup;

final class RecordGreetingRadioListener implements RadioGroup.OnCheckedChangeListener {
    final RecordGreetingFragment fragment;

    RecordGreetingRadioListener(RecordGreetingFragment recordGreetingFragment) {
        this.fragment = recordGreetingFragment;
    }

    @Override
    public final void onCheckedChanged(RadioGroup radioGroup, int checkedId) {
        // Choosing the default greeting disables recording and saving; choosing a custom greeting
        // enables recording.
        if (checkedId != 32900) {
            if (checkedId == 61761) {
                this.fragment.editedGreeting.useDefault = false;
                this.fragment.views.setRecordEnabled(true);
                // Save is enabled when switching from default to custom only if the recording
                // differs, or always when the original was already custom.
                if (this.fragment.originalGreeting.useDefault && !this.fragment.editedGreeting.recording.equals(this.fragment.originalGreeting.recording) || !this.fragment.originalGreeting.useDefault) {
                    this.fragment.views.setSaveEnabled(true);
                }
            }
        } else {
            this.fragment.editedGreeting.useDefault = true;
            this.fragment.views.setRecordEnabled(false);
            this.fragment.views.setSaveEnabled(false);
        }
    }
}
