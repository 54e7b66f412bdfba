/*
 * Runnable whose run always posts an EvoiceLegacyCredentialsCheckedEvent carrying false through
 * Line2App.postEvent, whatever thread runs it.
 */
package com.obnedor.line2;

import com.obnedor.line2.events.EvoiceLegacyCredentialsCheckedEvent;

/**
 * Rechecks a failed eVoice login against the legacy credentials. The services this build talks to
 * have no legacy eVoice method, so no account is ever converted and the user is asked to check
 * the credentials.
 */
final class LegacyCredentialsCheckTask implements Runnable {
    final String phone;
    final String password;

    LegacyCredentialsCheckTask(String phone, String password) {
        this.phone = phone;
        this.password = password;
    }

    @Override
    public final void run() {
        // Nothing is returned or thrown; callers learn the outcome only through the event.
        Line2App.postEvent(new EvoiceLegacyCredentialsCheckedEvent(false));
    }
}
