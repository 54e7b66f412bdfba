/*
 * Mutable playback record for one greeting row, created with no type or file, zero progress and a
 * progress maximum of 100.
 */
package com.obnedor.line2;

import java.io.File;

final class GreetingPlaybackState
{
    public int status;
    public VoicemailGreeting.GreetingType greetingType;
    public File file;
    public long downloadId;
    public int progress;
    public int maxProgress;
    public GreetingPlaybackState()
    {
        status = 0;
        greetingType = null;
        file = null;
        // Stays -1 until a download is enqueued.
        downloadId = -1L;
        progress = 0;
        maxProgress = 100;

    }
}
