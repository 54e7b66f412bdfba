/*
 * Downloads voicemail audio into files through a Volley request queue and also listens for the
 * system's download-complete broadcast. downloadVoicemail queues a FileRequest and keeps the
 * voicemail under an id numbered by this class. onReceive looks up the broadcast's download id:
 * for a known id it moves a non-empty ".download" file onto the voicemail's file, and for any
 * other id it posts a DownloadCompletedEvent. A single instance is created lazily and registered
 * as a receiver the first time it is requested.
 */
package com.obnedor.line2.util;

import android.app.DownloadManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.Uri;
import android.os.Build;

import app.database.Voicemail;
import com.obnedor.line2.Line2App;
import com.obnedor.line2.events.DownloadCompletedEvent;
import com.android.volley.RequestQueue;
import com.android.volley.toolbox.Volley;

import java.io.File;
import java.io.IOException;
import java.util.HashMap;

public final class VoicemailDownloadReceiver extends BroadcastReceiver {
    private static VoicemailDownloadReceiver instance = null;
    /**
     * Ids come from this counter, not from DownloadManager; they start at 1 and are shared by
     * every caller of enqueueDownload.
     */
    private static long nextDownloadId = 1;
    private RequestQueue requestQueue;
    /**
     * Maps each id returned by enqueueDownload to its voicemail, so onReceive can find which file
     * to move.
     */
    private HashMap<Long, Voicemail> pendingVoicemails = new HashMap<>();

    /**
     * Makes sure the voicemails folder exists under external files, then queues the audio URL for
     * the voicemail's file. The IOException comes from getFile and is only logged, so nothing is
     * recorded for that voicemail.
     */
    public void downloadVoicemail(String accId, Voicemail v) {
        try {
            File voicemailStorage = new File(Line2App.getInstance().getExternalFilesDir(null), "voicemails");
            if (!voicemailStorage.exists()) {
                voicemailStorage.mkdirs();
            }
            long dlId = enqueueDownload(accId, Uri.parse(v.getAudioUrl()), v.getFile(), false);
            pendingVoicemails.put(dlId, v);
        } catch (IOException e) {
            FileLogger.logVerbose("Can't download voicemail " + v.getVoicemailId() + " now. Will try again later.");
        }
    }

    private VoicemailDownloadReceiver() {
        requestQueue = Volley.newRequestQueue(Line2App.getInstance());
    }

    /**
     * Registers the new instance for ACTION_DOWNLOAD_COMPLETE exactly once, when it is created.
     * API 33 and up use the overload that takes RECEIVER_EXPORTED.
     */
    public static VoicemailDownloadReceiver getInstance() {
        if (instance == null) {
            synchronized (VoicemailDownloadReceiver.class) {
                if (instance == null) {
                    instance = new VoicemailDownloadReceiver();
                    IntentFilter filter = new IntentFilter(DownloadManager.ACTION_DOWNLOAD_COMPLETE);
                    if (Build.VERSION.SDK_INT >= 33) {
                        Line2App.getInstance().registerReceiver(instance, filter, Context.RECEIVER_EXPORTED);
                    } else {
                        Line2App.getInstance().registerReceiver(instance, filter);
                    }
                }
            }
        }

        return instance;
    }

    /**
     * Returns the local id at once; the outcome goes to ReadSuccessCallback or
     * ReadFailureCallback, each built with the source, destination and id.
     */
    public long enqueueDownload(String accountId, Uri source, File destination, boolean wifiOnly) {
        // Post-increment, so the first call gets 1, the next 2, and so on.
        final long downloadId = nextDownloadId++;
        final ReadSuccessCallback callback = new ReadSuccessCallback(source, destination, downloadId);
        ReadFailureCallback failureCallback = new ReadFailureCallback(source, destination, downloadId);

        FileRequest request = new FileRequest(accountId, source.toString(), destination, callback, failureCallback);
        requestQueue.add(request);
        return downloadId;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        if (intent.getAction().equals(DownloadManager.ACTION_DOWNLOAD_COMPLETE)) {
            // A missing id extra reads as -1, which matches no stored id because ids start at 1.
            long downloadId = intent.getExtras().getLong(DownloadManager.EXTRA_DOWNLOAD_ID, -1);
            if (pendingVoicemails.containsKey(downloadId)) {
                Voicemail v = pendingVoicemails.get(downloadId);
                try {
                    // The download is written next to the target with a ".download" suffix; only a non-empty one replaces it
                    File download = new File(v.getFile().getAbsolutePath() + ".download");
                    // A missing or empty ".download" file is left alone, because length() is 0 for
                    // a missing file, so an existing voicemail file isn't replaced.
                    if (download.length() > 0) {
                        download.renameTo(v.getFile());
                    }
                } catch (IOException e) {
                    FileLogger.logVerbose("Can't move downloaded voicemail now. Will have to redownload later.");
                }
            } else {
                // Ids not recorded by downloadVoicemail are announced as a DownloadCompletedEvent
                // with a null second argument.
                Line2App.postEvent(new DownloadCompletedEvent(downloadId, null));
            }
        }
    }
}
