/*
 * Foreground service that plays one voicemail through a MediaPlayer driven by a
 * MediaSessionCompat, with a media-style notification whose buttons play, pause or stop. Each
 * start command tries to enter the foreground with a template notification, then hands the intent
 * to a new thread. While any media object or the voicemail is missing, that thread builds them;
 * afterwards intents become transport-control calls. The listener classes in this package read and
 * change the package-private fields mediaPlayer, mediaSession, voicemail and callerName, so those
 * fields are state shared between threads and callbacks.
 */
package com.obnedor.line2.service;

import org.greenrobot.eventbus.Subscribe;
import android.annotation.SuppressLint;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ServiceInfo;
import android.graphics.Color;
import android.graphics.Typeface;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.media.session.MediaSessionManager;
import android.os.Build;
import android.os.IBinder;
import android.support.v4.media.session.MediaControllerCompat;
import android.support.v4.media.session.MediaSessionCompat;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.StyleSpan;

import androidx.core.app.NotificationCompat;

import app.database.CommDatabase;
import app.database.IntentExtras;
import app.database.Voicemail;

import com.obnedor.line2.NumberManager;
import com.obnedor.line2.Line2App;
import com.obnedor.line2.MessageManager;
import com.obnedor.line2.R;
import com.obnedor.line2.VoicemailPlayerActivity;
import com.obnedor.line2.util.FileLogger;
import com.obnedor.line2.util.DeviceQuirks;
import com.obnedor.line2.util.TextFormatUtil;

import com.obnedor.line2.events.VoicemailsChangedEvent;
import com.obnedor.line2.events.AuthenticationStatusEvent;

public class VoicemailService extends Service {
    /**
     * Fixed at class load: the music stream when DeviceQuirks.speakerMode is set, otherwise the
     * voice-call stream. Both the player and the focus request in MediaSessionCallback use it.
     */
    public static final int audioStreamType = (DeviceQuirks.speakerMode) ? AudioManager.STREAM_MUSIC : AudioManager.STREAM_VOICE_CALL;

    /**
     * Starts at 100 and grows on every showNotification call, so each content PendingIntent gets
     * its own request code. Being static, the count carries across service instances in the same
     * process.
     */
    private static int nextRequestCode = 100;

    private MediaSessionManager mediaSessionManager;
    /**
     * The session and player are created in initMediaSession and released and nulled in onDestroy;
     * the listeners treat null as not initialised.
     */
    MediaSessionCompat mediaSession;
    MediaPlayer mediaPlayer;

    /**
     * Loaded from the intent's EXTRA_VOICEMAIL_ID; it stays null when the ID is absent or unknown,
     * and initMediaSession then stops the service.
     */
    Voicemail voicemail = null;
    /**
     * handleIntent replaces this with the intent's EXTRA_CALLER_NAME, which may be null;
     * showNotification appends it to the title only when non-empty.
     */
    String callerName = "";
    private MediaControllerCompat mediaController;
    /**
     * Reposted from within itself while the voicemail file is missing, so this one instance serves
     * both the first load and the retries.
     */
    Runnable mediaLoader = new VoicemailPrepareTask(this);

    /**
     * Passed to requestAudioFocus in MediaSessionCallback.onPlay, so focus changes reach
     * AudioFocusListener for this service.
     */
    AudioManager.OnAudioFocusChangeListener audioFocusListener = new AudioFocusListener(this);

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public boolean onUnbind(Intent intent) {
        return super.onUnbind(intent);
    }

    @Override
    public void onCreate() {
        super.onCreate();
        // Registers for the handlers marked @Subscribe below. onDestroy removes this registration.
        Line2App.registerEvent(this);
    }

    @Override
    public void onTimeout(int startId) {
        super.onTimeout(startId);
        stopSelf();
        FileLogger.logWarning("VoicemailService timeout");
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Unregistering before the release below keeps the subscribed handlers from running
        // against a released player or session.
        Line2App.unregisterEvent(this);

        mediaSessionManager = null;

        if (mediaSession != null) {
            mediaSession.release();
            mediaSession = null;
        }

        // Nulling both fields makes the listeners' null checks see the service as torn down.
        if (mediaPlayer != null) {
            mediaPlayer.stop();
            mediaPlayer.release();
            mediaPlayer = null;
        }
    }

    /**
     * Runs on the main thread for every start intent: it resolves the voicemail once, tries to
     * enter the foreground, then hands off to handleIntent. START_REDELIVER_INTENT has the system
     * redeliver the last intent if the process is killed before the service stops.
     */
    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        NotificationManager notificationManager = (NotificationManager) Line2App.getInstance().getSystemService(Context.NOTIFICATION_SERVICE);
        if (notificationManager != null) {

            // Only the first start command resolves the voicemail; later ones, such as action
            // intents without an ID, reuse it.
            if (voicemail == null) {
                // -1 marks a missing extra; an action intent built by createAction carries no ID
                // and lands in the else branch if voicemail is still null.
                long voicemailId = intent.getLongExtra(IntentExtras.EXTRA_VOICEMAIL_ID, -1);

                // Check if voicemailId is valid
                if (voicemailId != -1) {
                    voicemail = CommDatabase.getInstance().getVoicemail(voicemailId);
                } else {
                    FileLogger.logError("NOTIFICATION Invalid voicemailId in intent. VoicemailId: " + voicemailId);
                }

                if (voicemail == null) {
                    FileLogger.logError("NOTIFICATION Voicemail is null, using fallback notification.");
                }
            }

            // A null voicemail and an empty or null account number both fall back to "unknown",
            // giving the channel ID "unknown - voicemail".
            String accountNumber = "unknown";  // Default value
            if (voicemail != null) {
                accountNumber = voicemail.getAccountNumber();
            }
            if (accountNumber == null || accountNumber.isEmpty()) {
                FileLogger.logError("NOTIFICATION Account number is empty, using default.");
                accountNumber = "unknown";
            }
            // Same pattern as showNotification, e.g. account A1 gives "A1 - voicemail".
            String channelId = accountNumber + " - voicemail";

            // Create a basic notification (template)
            NotificationCompat.Builder notificationBuilder = new NotificationCompat.Builder(this, channelId)
                    .setAutoCancel(true)
                    .setSmallIcon(R.drawable.ic_notification_call)
                    .setContentTitle("Service Running")
                    .setContentText("Doing background work...")
                    .setOngoing(false)
                    .setPriority(-2)
                    .setShowWhen(false).setCategory(NotificationCompat.CATEGORY_SERVICE);

            Notification notification = notificationBuilder.build();


            try {
                // Above API 33 the call names FOREGROUND_SERVICE_TYPE_MEDIA_PLAYBACK; from O
                // through 33 the two-argument form is used; below O no foreground start happens
                // here.
                if (Build.VERSION.SDK_INT > Build.VERSION_CODES.TIRAMISU) {
                    try {
                        FileLogger.logWarning("SERVICE_INITIATE Notifications are enabled" + notificationManager.areNotificationsEnabled());
                        // startForeground is skipped while the app's notifications are disabled;
                        // an exception from it is logged and the command continues.
                        if (notificationManager.areNotificationsEnabled()) {
                            startForeground(
                                    5,
                                    notification,
                                    ServiceInfo.FOREGROUND_SERVICE_TYPE_MEDIA_PLAYBACK
                            );
                        }
                    } catch (Exception e) {
                        FileLogger.logWarning("SERVICE_INITIATE VOICEMAIL_NOTIFICATION_ID is not able to startForeground" + e.getMessage());
                        e.printStackTrace();

                    }
                } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                    try {
                        FileLogger.logWarning("SERVICE_INITIATE Notifications are enabled" + notificationManager.areNotificationsEnabled());
                        if (notificationManager.areNotificationsEnabled()) {
                            startForeground(5, notification);
                        }
                    } catch (Exception e) {
                        FileLogger.logWarning("SERVICE_INITIATE VOICEMAIL_NOTIFICATION_ID is not able to startForeground" + e.getMessage());
                        e.printStackTrace();
                    }
                }

            } catch (Exception e) {
                e.printStackTrace();
            }

            // The template is posted under ID 7 and cancelled at once, so it does not remain under
            // that ID; ID 5 is shared with the media notification.
            notificationManager.notify(7, notification);
            notificationManager.cancel(7);

        }

        // The intent is handled on a new thread because handleIntent reads the database and builds
        // the session; the lambda captures this service and the intent.
        new Thread(() -> handleIntent(this, intent)).start();
        return Service.START_REDELIVER_INTENT;
    }

    @Subscribe
    public void onAuthenticationStatusChanged(AuthenticationStatusEvent event) {
        // Only status 4 stops the service; any other status is ignored.
        if (event.status == 4) {
            try {
                stopSelf();
            } catch (Exception e) {
                FileLogger.logWarning("VoicemailService onAuthenticationStatusChanged StopSelf crash handled");
                e.printStackTrace();
            }
        }
    }

    /**
     * Entry point for thread handling an Intent.
     *
     * @param intent The Intent to be handled.
     */
    public static void handleIntent(VoicemailService service, Intent intent) {
        // If any of the five fields is null, the intent is treated as setup. The voicemail is
        // reloaded when the intent has an ID, callerName is replaced, and initMediaSession builds
        // the rest. Once all five exist, the intent's action goes to handleAction. Exceptions are
        // logged, not rethrown, so the worker thread simply ends.
        try {
            if (service.mediaSessionManager == null || service.mediaPlayer == null || service.mediaSession == null || service.mediaController == null || service.voicemail == null) {
                final long voicemailId = intent.getLongExtra(IntentExtras.EXTRA_VOICEMAIL_ID, -1);
                if (voicemailId != -1) {
                    service.voicemail = CommDatabase.getInstance().getVoicemail(voicemailId);
                }
                service.callerName = intent.getStringExtra(IntentExtras.EXTRA_CALLER_NAME);

                service.initMediaSession();
            } else {
                service.handleAction(intent);
            }
        } catch (Exception e) {
            FileLogger.logThrowable("Error updating voicemail service", e);
        }
    }

    /**
     * Builds the media notification with one action button, re-promotes the service to the
     * foreground with it and posts it under ID 5. It does nothing until mediaSession exists.
     * voicemail and mediaPlayer must also be set, because the title, channel and duration text
     * read them.
     */
    static void showNotification(VoicemailService service, NotificationCompat.Action action) {
        if (service.mediaSession != null) {
            // Media style bound to the session token.
            androidx.media.app.NotificationCompat.MediaStyle mediaStyle = new androidx.media.app.NotificationCompat.MediaStyle()
                    .setMediaSession(service.mediaSession.getSessionToken());

            // FLAG_IMMUTABLE exists from API 23 (M); below that the flags stay 0.
            int flags = 0;
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                flags = flags |  PendingIntent.FLAG_IMMUTABLE;
            }

            Intent stopIntent = new Intent(service.getApplicationContext(), VoicemailService.class);
            stopIntent.setAction("action_stop");
            // Swiping the notification away sends this action_stop intent, which handleAction
            // turns into a transport stop.
            PendingIntent stopPendingIntent = PendingIntent.getService(service.getApplicationContext(), 1, stopIntent, flags);

            Intent notificationIntent = new Intent(service.getApplicationContext(), VoicemailPlayerActivity.class);
            notificationIntent.putExtra(IntentExtras.EXTRA_VOICEMAIL_ID, service.voicemail.getVoicemailId());
            notificationIntent.putExtra("extra_account_number", service.voicemail.getAccountNumber());
            notificationIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            notificationIntent.addFlags((Intent.FLAG_ACTIVITY_CLEAR_TASK));

            int pendingFlags = PendingIntent.FLAG_CANCEL_CURRENT;
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                pendingFlags = pendingFlags | PendingIntent.FLAG_IMMUTABLE;
            }
            // The post-increment uses the current value and then raises it; the first call uses
            // 100, the next 101.
            @SuppressLint("UnspecifiedImmutableFlag") PendingIntent pendingIntent = PendingIntent.getActivity(Line2App.getInstance(), nextRequestCode++, notificationIntent, pendingFlags);

            String voicemailTitle;
            // The caller name is appended directly after the formatted number or the unknown
            // string, with no separator added here.
            if (service.callerName != null && !service.callerName.isEmpty()) {
                voicemailTitle = ((null != service.voicemail.getContact()) ? service.voicemail.getContact().getFormattedNumber() : service.getString(R.string.unknown)) + service.callerName;
            } else {
                voicemailTitle = ((null != service.voicemail.getContact()) ? service.voicemail.getContact().getFormattedNumber() : service.getString(R.string.unknown));
            }

            SpannableString formattedVoicemailTitle = new SpannableString(voicemailTitle);
            if (service.callerName != null && !service.callerName.isEmpty()) {
                formattedVoicemailTitle.setSpan(new StyleSpan(Typeface.ITALIC), voicemailTitle.indexOf("(F"), voicemailTitle.length() - 1, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            }

            final NotificationManager notificationManager = (NotificationManager) Line2App.getInstance().getSystemService(Context.NOTIFICATION_SERVICE);

            // Unlike onStartCommand, there is no "unknown" fallback here, so the account number is
            // used as returned.
            String channelId = service.voicemail.getAccountNumber() + " - voicemail";

            // The content text is the duration in whole seconds, e.g. 65,400 ms becomes 65 before
            // TextFormatUtil formats it. Tapping opens VoicemailPlayerActivity, and dismissing
            // sends the stop intent.
            NotificationCompat.Builder notificationBuilder = new NotificationCompat.Builder(service, channelId)
                    .setAutoCancel(true)
                    .setSilent(true)
                    .setSmallIcon(R.drawable.ic_notification_call)
                    .setContentText(TextFormatUtil.formatDuration(service.mediaPlayer.getDuration() / 1000))
                    .setContentIntent(pendingIntent)
                    .setDeleteIntent(stopPendingIntent);
            // Each call makes a fresh builder, so the notification carries exactly the one action
            // passed in.
            notificationBuilder.mActions.add(action);
            // Color.parseColor throws IllegalArgumentException when the theme's primary color
            // string is not a parsable color.
            notificationBuilder.setStyle(mediaStyle)
                    .setColor(Color.parseColor(NumberManager.getInstance().getThemeOrDefault().getPrimaryColor()))
                    .setDefaults(Color.WHITE);

            // The title is set only when the voicemail has a contact; without one the notification
            // has no content title, even though voicemailTitle falls back to the unknown string.
            if(service.voicemail.getContact() != null){
                notificationBuilder.setContentTitle(formattedVoicemailTitle.toString());
            }
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
                // notificationBuilder.setForegroundServiceBehavior(FOREGROUND_SERVICE_IMMEDIATE) needs androidx.core 1.7+
            }

            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                notificationBuilder.setChannelId(channelId);
            }

            try {
                // Same foreground promotion as onStartCommand, now with the media notification, so
                // the ID 5 foreground notification becomes the playback controls.
                if (Build.VERSION.SDK_INT > Build.VERSION_CODES.TIRAMISU) {
                    try {
                            if (notificationManager != null) {
                                FileLogger.logWarning("SERVICE_INITIATE Notifications are enabled" + notificationManager.areNotificationsEnabled());
                                if (notificationManager.areNotificationsEnabled()) {
                                    service.startForeground(
                                            5,
                                            notificationBuilder.build(),
                                            ServiceInfo.FOREGROUND_SERVICE_TYPE_MEDIA_PLAYBACK
                                    );
                                }
                            }
                    } catch (Exception e) {
                        FileLogger.logWarning("SERVICE_INITIATE VOICEMAIL_NOTIFICATION_ID is not able to startForeground" + e.getMessage());
                        e.printStackTrace();

                    }
                } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                    try {
                        if (notificationManager != null) {
                            FileLogger.logWarning("SERVICE_INITIATE Notifications are enabled" + notificationManager.areNotificationsEnabled());
                            if (notificationManager.areNotificationsEnabled()) {
                                service.startForeground(5, notificationBuilder.build());
                            }
                        }
                    } catch (Exception e) {
                        FileLogger.logWarning("SERVICE_INITIATE VOICEMAIL_NOTIFICATION_ID is not able to startForeground" + e.getMessage());
                        e.printStackTrace();
                    }
                }

            } catch (Exception e) {
                e.printStackTrace();
            }

            if (notificationManager != null) {
                // Posting under ID 5 also shows the controls where startForeground was not called,
                // such as below O.
                notificationManager.notify(5, notificationBuilder.build());
            }
        }
    }

    /**
     * Builds a notification action whose PendingIntent restarts this service with the given action
     * string. onStartCommand and handleIntent then route that string to handleAction.
     */
    static NotificationCompat.Action createAction(VoicemailService service, int icon, String title, String intent) {
        int flags = 0;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            flags = flags |  PendingIntent.FLAG_IMMUTABLE;
        }

        Intent trackIntent = new Intent(service.getApplicationContext(), VoicemailService.class);
        trackIntent.setAction(intent);
        // Request code 1 is shared with the stop intent, but the PendingIntents stay distinct
        // because Intent.filterEquals compares the action strings.
        PendingIntent trackPendingIntent = PendingIntent.getService(service.getApplicationContext(), 1, trackIntent, flags);

        NotificationCompat.Action.Builder builder = new NotificationCompat.Action.Builder(icon, title, trackPendingIntent);
        return  builder.build();
    }

    /**
     * Maps the action, case-insensitively, to the session's transport controls, which arrive in
     * MediaSessionCallback; a missing or unknown action is ignored. handleIntent calls this only
     * after checking that mediaController exists.
     */
    private void handleAction(Intent intent) {
        if (null == intent || null == intent.getAction()) {
            return;
        }

        String action = intent.getAction();
        if (action.equalsIgnoreCase("action_play")) {
            mediaController.getTransportControls().play();
        } else if (action.equalsIgnoreCase("action_pause")) {
            mediaController.getTransportControls().pause();
        } else if (action.equalsIgnoreCase("action_stop")) {
            mediaController.getTransportControls().stop();
        }
    }

    /**
     * Builds the player with its prepared, completion and error listeners, then creates and
     * activates the session with MediaSessionCallback. mediaController is taken from the session
     * so that handleAction can drive it. Without a voicemail, the service stops itself instead.
     */
    private void initMediaSession() {
        if (null == voicemail) {
            try {
                stopSelf();
            } catch (Exception e) {
                FileLogger.logWarning("VoicemailService initMediaSession StopSelf crash handled");
                e.printStackTrace();
            }
            return;
        }

        mediaPlayer = new MediaPlayer();
        mediaPlayer.setAudioStreamType(audioStreamType);
        mediaPlayer.setOnPreparedListener(new PlayerPreparedListener(this));
        mediaPlayer.setOnCompletionListener(new PlaybackCompletionListener(this));
        mediaPlayer.setOnErrorListener(new PlaybackErrorListener());

        mediaSessionManager = (MediaSessionManager) getSystemService(Context.MEDIA_SESSION_SERVICE);

        mediaSession = new MediaSessionCompat(Line2App.getInstance(), "VoicemailService");
        mediaController = mediaSession.getController();
        mediaSession.setCallback(new MediaSessionCallback(this));
        mediaSession.setActive(true);

        // When mediaLoader runs, it finds both player and session set, so it prepares the file
        // rather than starting the service again.
        Line2App.postToBackground(mediaLoader);
    }

    @Subscribe
    public void onVoicemailsChanged(VoicemailsChangedEvent event) {
        // Passes the event's flag, with the loaded voicemail's account number, to MessageManager
        // for an asynchronous notification update.
        MessageManager.getInstance().updateVoicemailNotificationAsync(voicemail.getAccountNumber(), event.flag);
    }

}
