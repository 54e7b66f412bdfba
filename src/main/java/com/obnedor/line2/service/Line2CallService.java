/*
 * Keeps a foreground service alive for VoIP calls and keeps its notification, id 1, in step with
 * the call state. onStartCommand first promotes the service with a silent placeholder notification
 * and starts a CallServiceRunnable thread. The static startForegroundForCall then builds the real
 * call notification and hands off to updateCallNotification. Between onCreate and onDestroy the
 * service is registered on the app event bus, so every audio or status event rebuilds notification
 * 1. When a call reaches status 9 and no VoIP calls remain, the service stops itself and restores
 * the persistent notification if that preference is on.
 */
package com.obnedor.line2.service;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Intent;
import android.content.pm.ServiceInfo;
import android.graphics.Color;
import android.os.Build;
import android.os.IBinder;

import androidx.core.app.NotificationCompat;

import com.obnedor.line2.NumberManager;
import com.obnedor.line2.Line2App;
import com.obnedor.line2.MessageManager;
import com.obnedor.line2.telephone.CallManager;
import com.obnedor.line2.telephone.InCallActivity;
import com.obnedor.line2.telephone.PhoneCall;
import com.obnedor.line2.util.FileLogger;
import com.obnedor.line2.util.PhoneNumber;

import org.greenrobot.eventbus.Subscribe;

import app.database.AppPreferences;
import app.database.ContactResolver;

import com.obnedor.line2.events.CallAudioEvent;
import com.obnedor.line2.events.CallStatusEvent;

public class Line2CallService extends Service {
    public static final int DEFAULT_VALUE = 0;

    /**
     * Builds a call notification, promotes the given service to the foreground with it, and then
     * lets updateCallNotification replace it with the full content for the active call.
     */
    public static void startForegroundForCall(Line2CallService service) {
        NotificationManager notificationManager = (NotificationManager) Line2App.getInstance().getSystemService(NOTIFICATION_SERVICE);
        // With fewer than two VoIP calls, any notification under id 1 is cleared first; with two
        // or more it is left in place for the rebuild below.
        if (CallManager.getInstance().getVoipCalls().size() < 2)
            notificationManager.cancel(1);

        final Intent intent = new Intent(Line2App.getInstance(), InCallActivity.class)
                .setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
        // Request code 0 with FLAG_UPDATE_CURRENT reuses one PendingIntent and refreshes it on
        // each call. On API 23+ it is also marked immutable, because Android 12 and later reject
        // PendingIntents that declare no mutability flag.
        PendingIntent pendingIntent =
                PendingIntent.getActivity(Line2App.getInstance(), 0, intent, Build.VERSION.SDK_INT >= Build.VERSION_CODES.M ? PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE : PendingIntent.FLAG_UPDATE_CURRENT);
        PhoneCall phoneCall = CallManager.getInstance().getActiveCall();
        NotificationCompat.Builder notificationBuilder = new NotificationCompat.Builder(Line2App.getInstance(), "Call status");
        notificationBuilder.setContentIntent(pendingIntent);
        notificationBuilder.setOngoing(true);
        notificationBuilder.setColor(Color.parseColor(NumberManager.getInstance().getThemeOrDefault().getColorHex()));
        notificationBuilder.setVisibility(0);

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S)
            {} // notificationBuilder.setForegroundServiceBehavior(FOREGROUND_SERVICE_IMMEDIATE) needs androidx.core 1.7+

        // The icon depends on getColorId(): 1 gives one icon, 2 or 3 give the other, and any other
        // value sets no small icon.
        switch (NumberManager.getInstance().getColorId() - 1) {
            case 0:
                notificationBuilder.setSmallIcon(2131165806);
                break;
            case 1:
            case 2: {
                notificationBuilder.setSmallIcon(2131165805);
                break;
            }
        }
        // Full-screen launch and call category apply only when isUpdateCheckAllowed() is true and
        // the active call has status 2; a null active call skips this.
        if (Line2App.getInstance().isUpdateCheckAllowed() && phoneCall != null && phoneCall.getStatus() == 2) {
            notificationBuilder.setPriority(1);
            notificationBuilder.setCategory(NotificationCompat.CATEGORY_CALL);
            notificationBuilder.setFullScreenIntent(pendingIntent, true);
        }
        try {
            // On API 34+ startForeground gets explicit service types, as Android 14 requires. On
            // API 26 to 33 it is called only while notifications are enabled; below 26 it is
            // always called.
            if(Build.VERSION.SDK_INT > Build.VERSION_CODES.TIRAMISU)
            {
                FileLogger.logWarning("SERVICE_INITIATE Notifications are enabled" + notificationManager.areNotificationsEnabled());
                if (notificationManager.areNotificationsEnabled())
                    service.startForeground(1, notificationBuilder.build(), ServiceInfo.FOREGROUND_SERVICE_TYPE_MEDIA_PLAYBACK | ServiceInfo.FOREGROUND_SERVICE_TYPE_PHONE_CALL);
            }
            else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                FileLogger.logWarning("SERVICE_INITIATE Notifications are enabled" + notificationManager.areNotificationsEnabled());
                if (notificationManager.areNotificationsEnabled())
                    service.startForeground(1, notificationBuilder.build());
            } else
                service.startForeground(1, notificationBuilder.build());
        } catch (Exception e2) {
            // The failure is logged only on API 26+; older versions only print the stack trace.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O)
                FileLogger.logWarning("SERVICE_INITIATE PERSISTENT_NOTIFICATION_ID is not able to startForeground" + e2.getMessage());
            e2.printStackTrace();
        }
        // Runs even when startForeground failed or was skipped, so the call notification is still
        // posted under id 1.
        service.updateCallNotification(phoneCall);
    }


    /**
     * Promotes the service at once with a silent, minimum-priority placeholder, starts the worker
     * thread, and asks the system to recreate the service if it is killed.
     */
    @Override
    public int onStartCommand(Intent intent, int i, int i2) {
        NotificationCompat.Builder notificationBuilder;
        NotificationManager notificationManager = (NotificationManager) Line2App.getInstance().getSystemService(NOTIFICATION_SERVICE);
        notificationBuilder = new NotificationCompat.Builder(this, "Call status");
        notificationBuilder.setAutoCancel(true);
        notificationBuilder.setSmallIcon(2131165584);
        notificationBuilder.setContentTitle("Service Running");
        notificationBuilder.setContentText("Doing background work...");
        notificationBuilder.setOngoing(false);
        notificationBuilder.setPriority(NotificationCompat.PRIORITY_MIN);
        notificationBuilder.setShowWhen(false);
        notificationBuilder.setSilent(true);
        Notification notificationBuilder1 = notificationBuilder.build();
        // On API 34+ only the media playback type is declared here, unlike startForegroundForCall,
        // which also declares phone call.
        try {
            // Below Android O the service is not moved to the foreground here
            if(Build.VERSION.SDK_INT > Build.VERSION_CODES.TIRAMISU)
            {
                FileLogger.logWarning("SERVICE_INITIATE Notifications are enabled" + notificationManager.areNotificationsEnabled());
                startForeground(1, notificationBuilder1, ServiceInfo.FOREGROUND_SERVICE_TYPE_MEDIA_PLAYBACK);
            }
            else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                FileLogger.logWarning("SERVICE_INITIATE Notifications are enabled" + notificationManager.areNotificationsEnabled());
                startForeground(1, notificationBuilder1);
            }
        } catch (Exception e2) {
            FileLogger.logWarning("SERVICE_INITIATE PERSISTENT_NOTIFICATION_ID is not able to startForeground" + e2.getMessage());
            e2.printStackTrace();
        }
        notificationManager.notify(8, notificationBuilder1);
        notificationManager.cancel(8);

        // The runnable gets this service and 0 and runs on its own new thread, so onStartCommand
        // returns without waiting for it.
        new Thread(new CallServiceRunnable(this, 0)).start();

        // START_STICKY makes the system restart the service after it is killed, calling
        // onStartCommand again with a null intent.
        return START_STICKY;
    }

    @Override
    public IBinder onBind(Intent arg0) {
        return null;
    }

    @Override
    public void onCreate() {
        // Registration must be paired with the unregister in onDestroy, or the bus keeps
        // delivering events to a destroyed service.
        Line2App.registerEvent(this);
    }

    @Override
    public void onDestroy() {
        // Removes the call notification and, if the preference is on, shows the persistent
        // notification again.
        Line2App.unregisterEvent(this);
        NotificationManager notificationManager = (NotificationManager) Line2App.getInstance().getSystemService(NOTIFICATION_SERVICE);
        notificationManager.cancel(1);
        if (AppPreferences.getInstance().getShowPersistentNotification())
            MessageManager.getInstance().updatePersistentNotification();
    }

    @Subscribe
    public void onCallAudioChanged(CallAudioEvent event) {
        updateCallNotification(event.call);
    }

    @Subscribe
    public void onCallStatusChanged(CallStatusEvent event) {
        updateCallNotification(event.call);
    }

    /**
     * Rebuilds notification 1 from the call's status, does nothing for a null call, and handles
     * the end of a call. Statuses 1, 2, 4 and 5 map to cases 0, 1, 3 and 4 after the subtraction;
     * status 9 maps to case 8. Other statuses leave the notification unchanged.
     */
    private void updateCallNotification(PhoneCall phoneCall) {
        if (phoneCall == null)
            return;

        switch (phoneCall.getStatus() - 1) {
            case 0:
            case 1:
            case 3:
            case 4: {
                NotificationCompat.Action notificationAction;
                NotificationCompat.Action notificationAction2;
                PendingIntent pendingIntent;
                PendingIntent pendingIntent2;
                String contactName = ContactResolver.getInstance().getCachedName(phoneCall.getParsedNumber());
                // The name falls back to the formatted number, or to "Conference" when the parsed
                // number has a zero prefix.
                if (contactName == null) {
                    if (!phoneCall.getParsedNumber().hasZeroPrefix())
                        contactName = phoneCall.getParsedNumber().getFormattedNumber();
                    else
                        contactName = "Conference";
                }

                String number_org = phoneCall.getLabel();
                // The line's display name is used as the label; if it is null or empty, the
                // formatted line number is used instead.
                String label = NumberManager.getInstance().getLineByNumber(number_org).getDisplayName();

                if (label == null || label.isEmpty())
                    label = PhoneNumber.formatNumber(number_org);

                final Intent intent = new Intent(Line2App.getInstance(), InCallActivity.class)
                        .setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);

                // These intents stay usable after they fire, and every rebuild updates them.
                int pendingIntentFlags = Build.VERSION.SDK_INT >= Build.VERSION_CODES.M
                        ? PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE
                        : PendingIntent.FLAG_UPDATE_CURRENT;

                PendingIntent pendingIntent1 =
                        PendingIntent.getActivity(Line2App.getInstance(), 0, intent, pendingIntentFlags);

                NotificationManager notificationManager = (NotificationManager) Line2App.getInstance().getSystemService(NOTIFICATION_SERVICE);
                NotificationCompat.Builder builder = new NotificationCompat.Builder(Line2App.getInstance(), "Call status");
                builder.setContentIntent(pendingIntent1);
                builder.setContentText(contactName);

                builder.setOngoing(true);
                builder.setColor(Color.parseColor(NumberManager.getInstance().getThemeOrDefault().getColorHex()));

                builder.setVisibility(0);

                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S)
                    {} // builder.setForegroundServiceBehavior(FOREGROUND_SERVICE_IMMEDIATE) needs androidx.core 1.7+

                switch (NumberManager.getInstance().getColorId() - 1) {
                    case 1:
                    case 2:
                        builder.setSmallIcon(2131165805);
                        break;
                    case 0: {
                        builder.setSmallIcon(2131165806);
                        break;
                    }
                }
                if (Line2App.getInstance().isUpdateCheckAllowed() && phoneCall.getStatus() == 2) {
                    builder.setPriority(0x01);
                    builder.setCategory(NotificationCompat.CATEGORY_CALL);
                    builder.setFullScreenIntent(pendingIntent1, true);
                }
                // Statuses 1 and 4 get a plain title. Otherwise a pending incoming call adds
                // answer and dismiss actions, and status 5 picks a held, muted or normal title.
                // Status 2 with no incoming call gets no title.
                if (phoneCall.getStatus() == 1 || phoneCall.getStatus() == 4) {
                    builder.setContentTitle(getString(2131821275) + " - " + label);
                } else if (CallManager.getInstance().getIncomingCall() != null) {
                    Intent dismis, answer;
                    // From Android 12, notification actions are built as activity PendingIntents
                    // that open InCallActivity directly. Older versions send broadcasts with
                    // MessageManager's answer and dismiss actions.
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
                        answer = new Intent(Line2App.getInstance(), InCallActivity.class)
                                .setFlags(
                                        Intent.FLAG_ACTIVITY_NEW_TASK
                                                | Intent.FLAG_ACTIVITY_CLEAR_TOP
                                                | Intent.FLAG_ACTIVITY_SINGLE_TOP);
                        dismis = new Intent(Line2App.getInstance(), InCallActivity.class)
                                .setFlags(
                                        Intent.FLAG_ACTIVITY_NEW_TASK
                                                | Intent.FLAG_ACTIVITY_CLEAR_TOP
                                                | Intent.FLAG_ACTIVITY_SINGLE_TOP);
                    } else {
                        answer = new Intent(MessageManager.actionCallAnswer);
                        dismis = new Intent(MessageManager.actionCallDismiss);
                    }

                    // The receiver tells the two actions apart by the callAction extra: "1" for
                    // answer, "0" for dismiss.
                    answer.putExtra("callAction", "1");
                    dismis.putExtra("callAction", "0");

                    // Each PendingIntent gets a fresh request code. On Android 12+ the answer and
                    // dismiss intents differ only in extras, and extras do not make PendingIntents
                    // distinct. With one shared code, FLAG_UPDATE_CURRENT would merge them into a
                    // single intent carrying the last extra.
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
                        pendingIntent2 = PendingIntent.getActivity(
                                Line2App.getInstance(),
                                MessageManager.getInstance().nextNotificationId(),
                                answer,
                                pendingIntentFlags);
                        pendingIntent = PendingIntent.getActivity(
                                Line2App.getInstance(),
                                MessageManager.getInstance().nextNotificationId(),
                                dismis,
                                pendingIntentFlags);
                    } else {
                        pendingIntent2 = PendingIntent.getBroadcast(
                                Line2App.getInstance(),
                                MessageManager.getInstance().nextNotificationId(),
                                answer,
                                pendingIntentFlags);
                        pendingIntent = PendingIntent.getBroadcast(
                                Line2App.getInstance(),
                                MessageManager.getInstance().nextNotificationId(),
                                dismis,
                                pendingIntentFlags);
                    }
                    notificationAction = new NotificationCompat.Action.Builder(2131165510, "DISMISS", pendingIntent).build();
                    notificationAction2 = new NotificationCompat.Action.Builder(2131165508, "ANSWER", pendingIntent2).build();
                    builder.setContentTitle(getString(2131820943) + " - " + label);
                    builder.addAction(notificationAction);
                    builder.addAction(notificationAction2);
                } else if (phoneCall.getStatus() == 5) {
                    if (CallManager.getInstance().isHolding(phoneCall))
                        builder.setContentTitle(getString(2131820940) + " - " + label);
                    else
                        builder.setContentTitle(CallManager.getInstance().isMuted(phoneCall) ? getString(2131820939) + " - " + label : getString(2131820938) + " - " + label);
                }
                if (CallManager.getInstance().getVoipCalls().size() > 1) {
                    PhoneCall conferenceCall = phoneCall.getLineId() == 1 ? CallManager.getInstance().getVoipCalls().get(2) : CallManager.getInstance().getVoipCalls().get(1);
                    contactName = ContactResolver.getInstance().getCachedName(conferenceCall.getParsedNumber());
                    if (contactName == null)
                        contactName = conferenceCall.getParsedNumber().hasZeroPrefix() ? "Conference" : conferenceCall.getParsedNumber().getFormattedNumber();
                    builder.setSubText((CallManager.getInstance().getIncomingCall() != null ? "In call - " : "On Hold - ") + contactName);
                }
                // The channel set here overrides the one given to the builder. Only the
                // full-screen case stays on "Call status"; every other case moves to "Persistent
                // notification".
                if (Line2App.getInstance().isUpdateCheckAllowed() && phoneCall.getStatus() == 2)
                    builder.setChannelId("Call status");
                else
                    builder.setChannelId("Persistent notification");
                // Id 1 is the foreground notification's id, so this replaces the notification the
                // service was promoted with.
                notificationManager.notify(1, builder.build());
                break;
            }
            case 8: {
                if (CallManager.getInstance().getVoipCalls().isEmpty()) {
                    try {
                        stopSelf();
                    } catch (Exception exception) {
                        FileLogger.logWarning("Line2CallService StopSelf crash handled while endcall");
                        exception.printStackTrace();
                    }

                    if (AppPreferences.getInstance().getShowPersistentNotification())
                        MessageManager.getInstance().updatePersistentNotification();
                } else
                    updateCallNotification(phoneCall.getLineId() == 1 ? CallManager.getInstance().getVoipCalls().get(2) : CallManager.getInstance().getVoipCalls().get(1));

                break;
            }
        }

    }

    @Override
    public void onTimeout(int startId) {
        super.onTimeout(startId);
        this.stopSelf();
        FileLogger.logWarning("Line2Service timeout");
    }

}
