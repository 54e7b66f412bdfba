/*
 * Builds and refreshes the app's status-bar notifications for unread text messages, unheard
 * voicemails, missed calls and the ongoing "line is up" notice, and receives the broadcasts fired
 * when those notifications are tapped, swiped away or acted on. A single instance, created by
 * register(), keeps three per-account maps holding what each notification last showed. The show
 * methods rebuild their notification from the database and per-id "seen" preference flags and then
 * update those maps. onReceive copies a map entry and hands it to a task posted to a background or
 * main thread, while EventBus handlers turn app events into background tasks or
 * persistent-notification refreshes. Notifications use the account number as tag with fixed ids: 1
 * persistent (untagged), 2 messages, 5 voicemail, 6 missed calls.
 */
package com.obnedor.line2;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.Typeface;
import android.media.AudioAttributes;
import android.media.AudioManager;
import android.net.Uri;
import android.os.Build;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.StyleSpan;

import androidx.core.app.NotificationCompat;
import androidx.core.app.NotificationManagerCompat;
import androidx.core.content.ContextCompat;

import com.obnedor.line2.calls.CallStateHelper;
import com.obnedor.line2.service.Line2CallService;
import com.obnedor.line2.service.VoicemailService;
import com.obnedor.line2.telephone.CallManager;
import com.obnedor.line2.util.FileDownloader;
import com.obnedor.line2.util.BitmapUtils;
import com.obnedor.line2.util.CallAudioManager;
import com.obnedor.line2.util.FileLogger;
import com.obnedor.line2.util.PhoneNumber;
import com.obnedor.line2.util.ResultListener;
import com.obnedor.line2.util.RingtoneHelper;
import com.obnedor.line2.util.WearSyncManager;
import app.database.AppPreferences;
import app.database.CallRecord;
import app.database.CommDatabase;
import app.database.ContactResolver;
import app.database.Conversation;
import app.database.IntentExtras;
import app.database.Message2;
import app.database.Voicemail;
import org.greenrobot.eventbus.Subscribe;
import com.obnedor.line2.events.AccountUpdatedEvent;
import com.obnedor.line2.events.AllVoicemailsDeletedEvent;
import com.obnedor.line2.events.AuthenticationStatusEvent;
import com.obnedor.line2.events.BulkMessageUpdateEvent;
import com.obnedor.line2.events.CallRecordsEvent;
import com.obnedor.line2.events.CallThroughReceivedEvent;
import com.obnedor.line2.events.ConnectionEstablishedEvent;
import com.obnedor.line2.events.ConversationStartedEvent;
import com.obnedor.line2.events.ConversationViewedEvent;
import com.obnedor.line2.events.DoNotDisturbEvent;
import com.obnedor.line2.events.NetworkChangedEvent;
import com.obnedor.line2.events.NewMessageEvent;
import com.obnedor.line2.events.VoicemailDeletedEvent;
import com.obnedor.line2.events.VoicemailsChangedEvent;
import com.obnedor.line2.vibration.VibrateSettings;
import app.ui.AppStyles;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;

/**
 * Registered at runtime as a broadcast receiver for the action strings below and as an EventBus
 * subscriber; it is also passed to FileDownloader as the ResultListener for picture attachments,
 * where only onFailure does any work.
 */
public final class MessageManager extends BroadcastReceiver implements ResultListener {
    /**
     * Each action is the class name plus a suffix, so the strings cannot clash with other apps'
     * actions; the private ones can only be referred to from inside this class, while
     * actionCallAnswer and actionCallDismiss are public so other classes can send them.
     */
    private static final String actionMessageNotificationDeleted = MessageManager.class.getName() + ".ACTION_MESSAGE_NOTIFICATION_DELETED";
    private static final String actionMessagesMarkAsRead = MessageManager.class.getName() + ".ACTION_MESSAGES_MARK_AS_READ";
    private static final String actionDeleteMessages = MessageManager.class.getName() + ".ACTION_DELETE_MESSAGES";
    private static final String actionVoicemailNotificationDeleted = MessageManager.class.getName() + ".ACTION_VOICEMAIL_NOTIFICATION_DELETED";
    private static final String actionMissedCallNotificationDeleted = MessageManager.class.getName() + ".ACTION_MISSED_CALL_NOTIFICATION_DELETED";
    private static final String actionAnswerIncomingCall = MessageManager.class.getName() + ".ACTION_ANSWER_INCOMING_CALL";
    private static final String actionIgnoreIncomingCall = MessageManager.class.getName() + ".ACTION_IGNORE_INCOMING_CALL";
    private static final String actionSendIncomingCallToVoicemail = MessageManager.class.getName() + ".ACTION_SEND_INCOMING_CALL_TO_VOICEMAIL";
    private static final String actionCallBack = MessageManager.class.getName() + ".ACTION_CALL_BACK";
    public static final String actionCallAnswer = MessageManager.class.getName() + ".ACTION_CALL_ANSWER";
    public static final String actionCallDismiss = MessageManager.class.getName() + ".ACTION_CALL_DISMISS";

    /**
     * Request-code source for every PendingIntent built here; because each PendingIntent gets a
     * fresh code, a new one never replaces an earlier one that differs only in its extras.
     */
    private static int notificationIdCounter = 0;

    /**
     * Set once by register(); volatile so a thread calling getInstance sees the fully constructed
     * object. It stays null until register has run.
     */
    private static volatile MessageManager instance;
    /**
     * Unread incoming messages per account, keyed by the account's raw number and kept in arrival
     * order; the last element of each list supplies the notification's time, preview, sender and
     * reply target.
     */
    HashMap<String, ArrayList<Message2>> unreadMessages = new HashMap<>();
    /**
     * Voicemails last shown for each account, replaced as a whole by showVoicemailNotification and
     * copied by onReceive when that notification is swiped away.
     */
    HashMap<String, ArrayList<Voicemail>> unheardVoicemails = new HashMap<>();
    /**
     * Missed calls last shown for each account, replaced by showMissedCallNotification and read by
     * onReceive and refreshMissedCalls.
     */
    HashMap<String, ArrayList<CallRecord>> missedCalls = new HashMap<>();

    /**
     * FLAG_IMMUTABLE only exists from API 23, so older releases get the bare flag; CANCEL_CURRENT
     * discards any existing PendingIntent with the same request code and intent before making the
     * new one.
     */
    private static final int pendingIntentFlags = Build.VERSION.SDK_INT >= Build.VERSION_CODES.M ? PendingIntent.FLAG_IMMUTABLE | PendingIntent.FLAG_CANCEL_CURRENT : PendingIntent.FLAG_CANCEL_CURRENT;
    /**
     * UPDATE_CURRENT keeps an existing matching PendingIntent and swaps in the new extras; it is
     * used for the missed-call tap, Call Back and reply intents.
     */
    private static final int updateCurrentPendingIntentFlags = Build.VERSION.SDK_INT >= Build.VERSION_CODES.M ? PendingIntent.FLAG_IMMUTABLE | PendingIntent.FLAG_UPDATE_CURRENT : PendingIntent.FLAG_UPDATE_CURRENT;

    /**
     * Posts the ongoing notification only when there is no active call, CallStateHelper reports
     * available and the user enabled the setting; in any other case it does nothing, so an
     * existing notice stays up until cancelPersistentNotification removes it.
     */
    public static void updatePersistentNotification() {
        if (CallManager.getInstance().getActiveCall() == null && CallStateHelper.isAvailable() && AppPreferences.getInstance().getShowPersistentNotification()) {

            // When the current line needs no upgrade, the phrase "or text" is cut out of the title
            // set further down.
            String textString = !NumberManager.getInstance().getCurrentLine().isUpgradeNeeded() ? "or text" : "";

            NotificationManager mNotificationManager = (NotificationManager) Line2App.getInstance().getSystemService(Context.NOTIFICATION_SERVICE);
            // Uses the "Persistent notification" channel, which register() creates on Android O
            // and later at low importance with lights and vibration off.
            NotificationCompat.Builder builder = new NotificationCompat.Builder(Line2App.getInstance(), "Persistent notification");
            builder.setSilent(true);
            builder.setColor(Color.parseColor(NumberManager.getInstance().getThemeOrDefault().getPrimaryColor()));
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
                // builder.setForegroundServiceBehavior(FOREGROUND_SERVICE_IMMEDIATE) needs androidx.core 1.7+
            }
            // Small icon by color id: ids 2 and 3 get the light icon, id 1 the dark one, and any
            // other id sets no small icon.
            switch (NumberManager.getInstance().getColorId() - 1) {
                case 1:
                case 2:
                    builder.setSmallIcon(R.drawable.ic_status_bar_notification_18);
                    break;
                case 0:
                    builder.setSmallIcon(R.drawable.ic_status_bar_notification_18_dark);
                    break;
            }
            // The shown text is picked in priority order: forwarding on, then ringer on or unset
            // (which sets a title rather than text), then ringer explicitly off.
            // Boolean.TRUE.equals treats a null forwarding flag as off.
            if (Boolean.TRUE.equals(NumberManager.getInstance().getCurrentLine().getForwardingEnabled())) {
                builder.setContentText(Line2App.getInstance().getString(R.string.do_not_disturb_is_on));
            } else if (NumberManager.getInstance().getCurrentLine().getForwardingEnabled() != null && NumberManager.getInstance().getCurrentLine().getForwardingEnabled()) {
                builder.setContentText(Line2App.getInstance().getString(R.string.forward_calls_is_on));
            } else if (NumberManager.getInstance().getCurrentLine().getRingerEnabled() == null || NumberManager.getInstance().getCurrentLine().getRingerEnabled()) {
                builder.setContentTitle(Line2App.getInstance().getString(R.string.line2_is_up).replace(textString,""));
        } else {
                builder.setContentText(Line2App.getInstance().getString(R.string.ringer_is_off));
            }
            Intent notificationIntent = new Intent(Line2App.getInstance(), SplashActivity.class);
            notificationIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);

            // A fresh request code on every refresh together with CANCEL_CURRENT means each update
            // builds a new PendingIntent for SplashActivity.
            PendingIntent intent = PendingIntent.getActivity(Line2App.getInstance(), nextNotificationId(), notificationIntent, pendingIntentFlags);
            builder.setContentIntent(intent);
            // A fixed timestamp of 0 makes every refresh carry the same time, and setOngoing keeps
            // the user from swiping the notice away.
            builder.setWhen(0);
            builder.setOngoing(true);

            // Fixed id 1 with no tag, so each update replaces the previous notice and
            // cancelPersistentNotification and cancel(1) can find it.
            mNotificationManager.notify(1, builder.build());
        }
    }

    /**
     * Rebuilds the voicemail notification for one account, tagged with the account number under id
     * 5. In the shown code it is only called through updateVoicemailNotificationAsync, on the IO
     * executor.
     */
    private void showVoicemailNotification(String phoneNumber, boolean playNotificationSound) {
        NotificationManagerCompat mNotificationManager = NotificationManagerCompat.from(Line2App.getInstance());

        // check if notifications are allowed
        String shouldShowMessageNotifications = AppPreferences.getInstance().getAccountValue("Voicemail Notifications", phoneNumber);
        // Only an explicit setting that is not "true" (ignoring case) disables it; a null or empty
        // value leaves notifications on. Disabled accounts have their notification cancelled.
        if (shouldShowMessageNotifications != null && !shouldShowMessageNotifications.isEmpty() && !Boolean.parseBoolean(shouldShowMessageNotifications)) {
            mNotificationManager.cancel(phoneNumber, 5);
            return;
        }

        // unheard voicemails of this line; the counter covers all lines
        ArrayList<Voicemail> voicemails = new ArrayList<>();
        // unheardCount counts every unread, not-yet-seen voicemail on all accounts, while
        // voicemails keeps only this account's. Example: one new voicemail here and one on another
        // line gives size 1 and count 2, so the summary layout is used below.
        int unheardCount = 0;
        for (String number : NumberManager.getInstance().getAccountNumbers()) {
            ArrayList<Voicemail> accountVoicemails = CommDatabase.getInstance().getVoicemails(number);
            AppPreferences prefs = AppPreferences.getInstance();
            for (Voicemail voicemail : accountVoicemails) {
                // The seen flag is written by markVoicemailSeen under the voicemail id, so a
                // marked voicemail stays out of the notification even while it is still unread.
                if (voicemail.isUnread() && !prefs.getFlag("VOICEMAIL_NOTIFICATION_SEEN." + String.valueOf(voicemail.getVoicemailId()))) {
                    unheardCount++;
                    if (number.equals(phoneNumber)) {
                        voicemails.add(voicemail);
                    }
                }
            }
        }
        // Nothing to show for this account: the stale notification is removed and the
        // unheardVoicemails entry is left as it was.
        if (voicemails.isEmpty()) {
            mNotificationManager.cancel(phoneNumber, 5);
            return;
        }

        Context context = Line2App.getInstance();
        // Swiping the notification away broadcasts this action with the account number; onReceive
        // uses that number to copy the stored voicemail list.
        Intent deleteNoticeIntent = new Intent(actionVoicemailNotificationDeleted);
        deleteNoticeIntent.putExtra("extra_account_number", phoneNumber);
        // The request code comes from nextNotificationId(), as for the other intents.
        PendingIntent deletePendingIntent = PendingIntent.getBroadcast(context, nextNotificationId(), deleteNoticeIntent, pendingIntentFlags);

        // The channel id is per account and is not created in this method; on Android O and later
        // the notification is posted to whatever channel already has this id.
        NotificationCompat.Builder notificationBuilder = new NotificationCompat.Builder(context, phoneNumber + " - voicemail");
        notificationBuilder.setAutoCancel(true);
        notificationBuilder.setColor(Color.parseColor(NumberManager.getInstance().getThemeOrDefault().getPrimaryColor()));
        notificationBuilder.setDeleteIntent(deletePendingIntent);
        notificationBuilder.setSmallIcon(R.drawable.ic_voicemail_notification_18);
        notificationBuilder.setDefaults(Color.WHITE);
        notificationBuilder.setSilent(!playNotificationSound);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP_MR1) {
            // Grouping by account number puts this account's voicemail and message notifications
            // in the same group.
            notificationBuilder.setGroup(phoneNumber);
        }
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
            // notificationBuilder.setForegroundServiceBehavior(FOREGROUND_SERVICE_IMMEDIATE) needs androidx.core 1.7+
        }

        // Without an account record the method returns before anything is posted or cancelled.
        Account account = NumberManager.getInstance().getAccount(phoneNumber);
        if (account == null) {
            return;
        }
        String nickname = account.getLineNickname();
        if (nickname == null || nickname.isEmpty()) {
            nickname = PhoneNumber.formatNumber(phoneNumber);
        }
        // Unlike the message and missed-call paths, the line label is added here even when only
        // one account exists.
        String forLine2ForString = " (For " + nickname + ")";

        // The single-voicemail layout is used only when this account has exactly one and no other
        // account has any; every other mix falls to the summary layout.
        if (voicemails.size() == 1 && unheardCount == 1) {
            Voicemail voicemail = voicemails.get(0);

            // When WearSyncManager reports no data, a normal notification is built; otherwise
            // VoicemailService is started with a play action and the method returns without
            // posting anything or updating unheardVoicemails.
            if (WearSyncManager.getInstance().isDataEmpty()) {
                notificationBuilder.setWhen(voicemail.getTimestamp());
                String line1 = context.getResources().getString(R.string.new_voicemail_from) + forLine2ForString;
                SpannableString voicemailContent = new SpannableString(line1);
                if (!forLine2ForString.isEmpty()) {
                    // Italicises the label from "(F" up to but not including the last character,
                    // because the end index length - 1 is exclusive; for "... (For Home)" the span
                    // covers "(For Home" and leaves the closing parenthesis plain.
                    voicemailContent.setSpan(new StyleSpan(Typeface.ITALIC), line1.indexOf("(F"), line1.length() - 1, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                }
                notificationBuilder.setContentTitle(voicemailContent);

                // Tapping opens SplashActivity carrying this voicemail's id and the account
                // number.
                Intent intent = new Intent(context, SplashActivity.class);
                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
                intent.putExtra(IntentExtras.EXTRA_VOICEMAIL_ID, voicemail.getVoicemailId());
                intent.putExtra("extra_account_number", phoneNumber);
                PendingIntent messageMarkRead = PendingIntent.getActivity(context, nextNotificationId(), intent, pendingIntentFlags);
                notificationBuilder.setContentIntent(messageMarkRead);

                // lookup voicemail sender name
                String callerName = ContactResolver.getInstance().getMessageSenderName(voicemail);
                // A null or empty sender name is shown as the localized "unknown" string in both
                // the content text and the ticker.
                if (callerName == null || callerName.length() == 0) {
                    callerName = context.getResources().getString(R.string.unknown);
                }
                notificationBuilder.setContentText(context.getResources().getString(R.string.speech_voicemail_from) + " " + callerName);
                // Large icon is the sender's contact photo decoded to 64 dp square; if there is no
                // sender, no photo or the decode fails, the default user drawable is decoded at
                // the same size.
                Bitmap bitmap = null;
                PhoneNumber sender = voicemail.getContact();
                if (sender != null) {
                    Uri contactPhoto = ContactResolver.getInstance().getPhotoUri(sender);
                    if (contactPhoto != null) {
                        bitmap = BitmapUtils.decodeContactPhoto(contactPhoto, AppStyles.dpToPx(Line2App.getInstance(), 64), AppStyles.dpToPx(Line2App.getInstance(), 64));
                    }
                }
                if (bitmap == null) {
                    bitmap = BitmapUtils.decodeResourceSampled(R.drawable.ic_default_user_96_light, AppStyles.dpToPx(Line2App.getInstance(), 64), AppStyles.dpToPx(Line2App.getInstance(), 64));
                }
                notificationBuilder.setLargeIcon(bitmap);
                notificationBuilder.setTicker(context.getResources().getString(R.string.new_voicemail_alert) + " " + callerName);


            } else {
                Intent playIntent = new Intent(Line2App.getInstance(), VoicemailService.class);
                playIntent.setAction("action_play");
                playIntent.putExtra(IntentExtras.EXTRA_VOICEMAIL_ID, voicemail.getVoicemailId());

                // The line label goes to the service only when more than one account exists.
                if (NumberManager.getInstance().getAccounts().size() > 1) {
                    playIntent.putExtra(IntentExtras.EXTRA_LINE_LABEL, forLine2ForString);
                }
                playIntent.putExtra("extra_account_number", phoneNumber);

                // startForegroundService can throw, for example when a foreground service may not
                // be started from the background on newer Android; the error is only logged and
                // the method still returns.
                try {

                    ContextCompat.startForegroundService(Line2App.getInstance(), playIntent);
                } catch (Exception e) {
                    FileLogger.logWarning("NotificationController.startForegroundService error " + e.getMessage());
                    e.printStackTrace();

                }
                return;
            }
        } else {
            // Summary layout: VoicemailService, which the single-voicemail path may have started,
            // is stopped before the summary is built.
            Intent playIntent = new Intent(Line2App.getInstance(), VoicemailService.class);
            Line2App.getInstance().stopService(playIntent);
            notificationBuilder.setWhen(System.currentTimeMillis());
            // The title counts this account's voicemails, not unheardCount; with 3 here and 2 on
            // another line it reads "3 ...".
            String line1 = String.valueOf(voicemails.size()) + " " + context.getResources().getString(R.string.new_voicemails) + forLine2ForString;
            SpannableString voicemailContent = new SpannableString(line1);
            if (!forLine2ForString.isEmpty()) {
                voicemailContent.setSpan(new StyleSpan(Typeface.ITALIC), line1.indexOf("(F"), line1.length() - 1, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            }
            notificationBuilder.setContentTitle(voicemailContent);
            // Tapping opens Line2Activity on tab 2 with the voicemail list selected for this
            // account.
            Intent intent = new Intent(Line2App.getInstance(), Line2Activity.class);
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            intent.putExtra(IntentExtras.EXTRA_TAB, 2);
            intent.putExtra("voiceMailSelected", true);
            intent.putExtra("extra_account_number", phoneNumber);
            PendingIntent messageMarkRead = PendingIntent.getActivity(Line2App.getInstance(), nextNotificationId(), intent, pendingIntentFlags);
            notificationBuilder.setContentIntent(messageMarkRead);


            StringBuilder line2 = new StringBuilder();
            line2.append(context.getResources().getString(R.string.speech_voicemail_from));
            ArrayList<String> senderNames = new ArrayList<>();
            // Collects distinct sender names in voicemail order; only a null name becomes
            // "unknown", so an empty name is kept as an entry of its own.
            for (Voicemail voicemail : voicemails) {
                String callerName = ContactResolver.getInstance().getMessageSenderName(voicemail);
                if (callerName == null) {
                    callerName = Line2App.getInstance().getResources().getString(R.string.unknown);
                }

                boolean matchExists = false;

                // check whether this sender's name is already in the list of senders
                for (String name : senderNames) {
                    if (name.equals(callerName)) {
                        matchExists = true;
                        break;
                    }
                }

                if (!matchExists) {
                    senderNames.add(callerName);
                }
            }
            // Example: names A, B and C make the text "<from> A, B and C".
            appendSenderNames(line2, senderNames);
            notificationBuilder.setContentText(line2.toString());
            StringBuilder tickerBuilder = new StringBuilder();
            tickerBuilder.append(voicemails.size());
            tickerBuilder.append(' ');
            // The ticker is the count, a word from a resource, and the same name list.
            tickerBuilder.append(context.getResources().getString(2131821180));
            appendSenderNames(tickerBuilder, senderNames);
            notificationBuilder.setTicker(tickerBuilder.toString());
            Bitmap bitmap = null;
            // A photo is only tried when every voicemail has the same sender name, and then the
            // first voicemail's number is used; if that number is empty, bitmap stays null and
            // setLargeIcon gets null.
            if (senderNames.size() == 1) {
                Voicemail singleVoicemail = voicemails.get(0);
                String sender = singleVoicemail.getPhoneNumber();
                if (sender != null && sender.length() != 0) {
                    Uri contactPhoto = ContactResolver.getInstance().getPhotoUri(new PhoneNumber(sender));
                    if (contactPhoto != null) {
                        bitmap = BitmapUtils.decodeContactPhoto(contactPhoto, AppStyles.dpToPx(context, 64), AppStyles.dpToPx(context, 64));
                    }
                    if (bitmap == null) {
                        bitmap = BitmapUtils.decodeResourceSampled(R.drawable.ic_default_user_96_light, AppStyles.dpToPx(context, 64), AppStyles.dpToPx(context, 64));
                    }
                }
            } else {
                bitmap = BitmapUtils.decodeResourceSampled(R.drawable.ic_contact_group_96_light, AppStyles.dpToPx(context, 64), AppStyles.dpToPx(context, 64));
            }

            notificationBuilder.setLargeIcon(bitmap);
            // Vibration is set only on the summary layout; the single-voicemail notification gets
            // none from this method.
            applyVibrationPattern(notificationBuilder);

        }


        // show notification
        Notification n = notificationBuilder.build();

        // The map is updated before the permission check, so it matches the database even when
        // posting is refused.
        unheardVoicemails.put(phoneNumber, voicemails);

        // Without the notification permission the built notification is dropped and only a warning
        // is logged.
        if (ContextCompat.checkSelfPermission(Line2App.getInstance(), "android.permission.POST_NOTIFICATIONS") != PackageManager.PERMISSION_GRANTED) {
            FileLogger.logWarning("NotificationController VOICEMAIL_NOTIFICATION_ID POST_NOTIFICATIONS not granted ");
            return;
        }
        mNotificationManager.notify(phoneNumber, 5, n);
    }

    /**
     * Rebuilds the missed-call notification for one account, tagged with the account number under
     * id 6, from getRecentCallRecords(30, account). It is static but locks the passed instance, so
     * it never runs at the same time as showMessageNotification on that object.
     */
    static void showMissedCallNotification(MessageManager self, final String accountPhoneNumber, final boolean playNotificationSound) {
        synchronized (self) {
            Context context = Line2App.getInstance();
            NotificationManagerCompat mNotificationManager = NotificationManagerCompat.from(Line2App.getInstance());
            // check if notifications are allowed
            String shouldShowMessageNotifications = AppPreferences.getInstance().getAccountValue("Missed Call Notifications", accountPhoneNumber);
            boolean shouldShowNotification;
            // A null or empty setting means enabled; any other value not equal to "true" (ignoring
            // case) disables and cancels the notification at the end.
            if (shouldShowMessageNotifications == null || shouldShowMessageNotifications.isEmpty()) {
                shouldShowNotification = true; // default to true
            } else {
                shouldShowNotification = Boolean.parseBoolean(shouldShowMessageNotifications);
            }
            if (shouldShowNotification) {
                ArrayList<CallRecord> missedCalls = new ArrayList<>();
                ArrayList<CallRecord> recentCalls = CommDatabase.getInstance().getRecentCallRecords(30, accountPhoneNumber);
                AppPreferences prefs = AppPreferences.getInstance();
                for (CallRecord cr : recentCalls) {
                    // Records of type 3 are taken as missed calls; any whose id was flagged by
                    // markMissedCallSeen is skipped.
                    if (cr.getType() == 3 && !prefs.getFlag("MISSED_CALL_NOTIFICATION_SEEN." + String.valueOf(cr.getId()))) {
                        missedCalls.add(cr);
                    }
                }
                // No missed calls: cancel and return, leaving self.missedCalls unchanged.
                if (missedCalls.isEmpty()) {
                    mNotificationManager.cancel(accountPhoneNumber, 6);
                    return;
                }

                // Swipe-away broadcast back to this receiver, which then copies the stored
                // missed-call list for the account.
                Intent deleteIntent = new Intent(actionMissedCallNotificationDeleted);
                deleteIntent.putExtra("extra_account_number", accountPhoneNumber);
                PendingIntent deletePendingIntent = PendingIntent.getBroadcast(context, nextNotificationId(), deleteIntent, pendingIntentFlags);

                // Tapping opens SplashActivity on tab 2 for this account.
                Intent notificationIntent = new Intent(context, SplashActivity.class);
                notificationIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                notificationIntent.putExtra(IntentExtras.EXTRA_TAB, 2);
                notificationIntent.putExtra("extra_account_number", accountPhoneNumber);

                PendingIntent intent = PendingIntent.getActivity(Line2App.getInstance(), nextNotificationId(), notificationIntent, updateCurrentPendingIntentFlags);

                // The Call Back action is an explicit broadcast to MissCallNotificationController;
                // its caller number and record id extras are only added in the single-call branch.
                Intent callBackIntent = new Intent(Line2App.getInstance(), MissCallNotificationController.class);
                callBackIntent.putExtra("extra_account_number", accountPhoneNumber);

                NotificationCompat.Builder notificationBuilder = new NotificationCompat.Builder(context, accountPhoneNumber + " - missed calls");
                notificationBuilder.setSmallIcon(R.drawable.ic_missed_call_notification_18);

                notificationBuilder.setAutoCancel(true);
                notificationBuilder.setDefaults(Color.WHITE);
                notificationBuilder.setDeleteIntent(deletePendingIntent);
                notificationBuilder.setColor(Color.parseColor(NumberManager.getInstance().getThemeOrDefault().getPrimaryColor()));
                notificationBuilder.setContentIntent(intent);
                notificationBuilder.setSilent(!playNotificationSound);
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
                    // notificationBuilder.setForegroundServiceBehavior(FOREGROUND_SERVICE_IMMEDIATE) needs androidx.core 1.7+
                }

                // The line label, built from the nickname or formatted account number, is used
                // only when more than one account number exists.
                Account account = NumberManager.getInstance().getAccount(accountPhoneNumber);
                String nickname = null;
                if (account != null) {
                    nickname = account.getLineNickname();
                    if (nickname == null || nickname.isEmpty()) {
                        nickname = PhoneNumber.formatNumber(accountPhoneNumber);
                    }
                }
                String forLine2ForString = "";
                if (NumberManager.getInstance().getAccountNumbers().size() > 1) {
                    forLine2ForString = " (For " + nickname + ")";
                }

                // Single missed call: the time comes from the record, the text is the caller's
                // display name, and a Call Back action is added unless the caller is hidden.
                if (missedCalls.size() == 1) {
                    CallRecord singleRecord = missedCalls.get(0);
                    notificationBuilder.setWhen(singleRecord.getDate());
                    String line1 = context.getResources().getString(R.string.missed_call) + forLine2ForString;
                    SpannableString callContent = new SpannableString(line1);
                    if (!forLine2ForString.isEmpty()) {
                        callContent.setSpan(new StyleSpan(Typeface.ITALIC), line1.indexOf("(F"), line1.length() - 1, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                    }
                    String phoneNumber = singleRecord.getFromNumber();

                    notificationBuilder.setContentTitle(callContent);

                    // A null or "Anonymous" number (any case) gets no Call Back action; otherwise
                    // the action sends the caller number as GETFROM and the record id as ID.
                    if (phoneNumber != null && !phoneNumber.equalsIgnoreCase("Anonymous")) {
                        callBackIntent.putExtra("GETFROM", singleRecord.getFromNumber()); //Sends the phone number of missed caller
                        callBackIntent.putExtra("ID", singleRecord.getId()); //Sends the id of the missed call
                        notificationBuilder.addAction(2131165581, "Call Back", PendingIntent.getBroadcast(Line2App.getInstance(), nextNotificationId(), callBackIntent, updateCurrentPendingIntentFlags));
                    }

                    // lookup caller name
                    String callerName = ContactResolver.getInstance().getCallDisplayName(singleRecord);
                    // && binds tighter than ||, so the name becomes "unknown" when it is null or
                    // when the number is Anonymous.
                    if (callerName == null || phoneNumber != null && phoneNumber.equalsIgnoreCase("Anonymous")) {
                        callerName = context.getResources().getString(R.string.unknown);
                    }
                    notificationBuilder.setContentText(callerName);

                    // pick the right icon
                    Bitmap icon = null;
                    // A photo is looked up only for a non-empty caller number; every failure ends
                    // with the default user drawable.
                    if (phoneNumber != null && phoneNumber.length() != 0) {
                        Uri contactPhoto = ContactResolver.getInstance().getPhotoUri(new PhoneNumber(phoneNumber));
                        if (contactPhoto != null) {
                            icon = BitmapUtils.decodeContactPhoto(contactPhoto, AppStyles.dpToPx(context, 64), AppStyles.dpToPx(context, 64));
                        }
                    }
                    if (icon == null) {
                        icon = BitmapUtils.decodeResourceSampled(R.drawable.ic_default_user_96_light, AppStyles.dpToPx(context, 64), AppStyles.dpToPx(context, 64));
                    }
                    notificationBuilder.setLargeIcon(icon);
                    notificationBuilder.setTicker(context.getResources().getString(R.string.missed_call_from) + " " + callerName);

                } else {
                    // The summary uses the current time instead of any record's date.
                    notificationBuilder.setWhen(System.currentTimeMillis());
                    String line1 = String.valueOf(missedCalls.size()) + " " + context.getResources().getString(R.string.missed_calls) + forLine2ForString;
                    SpannableString callContent = new SpannableString(line1);
                    if (!forLine2ForString.isEmpty()) {
                        callContent.setSpan(new StyleSpan(Typeface.ITALIC), line1.indexOf("(F"), line1.length() - 1, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                    }
                    notificationBuilder.setContentTitle(callContent);
                    StringBuilder line2 = new StringBuilder();
                    // The text prefix is R.string.speech_voicemail_from, the same string the
                    // voicemail summary uses.
                    line2.append(context.getResources().getString(R.string.speech_voicemail_from));
                    ArrayList<String> senderNames = uniqueSenderNames(missedCalls);
                    appendSenderNames(line2, senderNames);
                    notificationBuilder.setContentText(line2.toString());
                    StringBuilder tickerBuilder = new StringBuilder();
                    tickerBuilder.append(missedCalls.size());
                    tickerBuilder.append(' ');
                    tickerBuilder.append(context.getResources().getString(2131821076));
                    appendSenderNames(tickerBuilder, senderNames);
                    notificationBuilder.setTicker(tickerBuilder.toString());

                    Bitmap bitmap = null;
                    // A caller photo is tried only when all missed calls collapse to one name;
                    // several names get the group drawable.
                    if (senderNames.size() == 1) {
                        CallRecord singleRecord = missedCalls.get(0);
                        String sender = singleRecord.getFromNumber();
                        if (sender != null && sender.length() != 0) {
                            Uri contactPhoto = ContactResolver.getInstance().getPhotoUri(new PhoneNumber(sender));
                            if (contactPhoto != null) {
                                bitmap = BitmapUtils.decodeContactPhoto(contactPhoto, AppStyles.dpToPx(context, 64), AppStyles.dpToPx(context, 64));
                            }
                            if (bitmap == null) {
                                bitmap = BitmapUtils.decodeResourceSampled(R.drawable.ic_default_user_96_light, AppStyles.dpToPx(context, 64), AppStyles.dpToPx(context, 64));
                            }
                        }
                    } else {
                        bitmap = BitmapUtils.decodeResourceSampled(R.drawable.ic_contact_group_96_light, AppStyles.dpToPx(context, 64), AppStyles.dpToPx(context, 64));
                    }
                    notificationBuilder.setLargeIcon(bitmap);
                    applyVibrationPattern(notificationBuilder);
                }
                // The list is stored before the permission check, as on the voicemail path.
                self.missedCalls.put(accountPhoneNumber, missedCalls);
                Notification n = notificationBuilder.build();
                if (ContextCompat.checkSelfPermission(Line2App.getInstance(), "android.permission.POST_NOTIFICATIONS") != PackageManager.PERMISSION_GRANTED) {
                    FileLogger.logWarning("NotificationController MISSED_CALLS_NOTIFICATION_ID POST_NOTIFICATIONS not granted ");
                    return;
                }
                mNotificationManager.notify(accountPhoneNumber, 6, n);
            } else {
                // Disabled by the user's setting: cancel, leaving self.missedCalls as it was.
                mNotificationManager.cancel(accountPhoneNumber, 6);
            }
        }
    }

    /**
     * Persists a per-id flag that showMissedCallNotification checks, so once marked a call record
     * is never counted in that notification again.
     */
    static void markMissedCallSeen(MessageManager self, long id) {
        AppPreferences.getInstance().saveBoolean("MISSED_CALL_NOTIFICATION_SEEN." + String.valueOf(id), true);
    }

    /**
     * Handles one new message for an account: already-read messages return at once, a message in
     * the conversation currently open only plays a tone, and any other message is queued and the
     * notification is redrawn with sound.
     */
    static void handleNewMessage(MessageManager self, String accountNumber, Message2 message) {
        if (!message.isUnread()) {
            return; // outgoing message
        }
        AppPreferences appPreferences = AppPreferences.getInstance();
        // "Active Conversation Id" holds the conversation on screen, read with 0 as the default
        // when none is stored.
        if (appPreferences.getIntPref("Active Conversation Id", 0) == message.getConversationId()) {
            CallSoundManager.getInstance().playConnectTone();
        } else {
            PhoneNumber phoneNumber = new PhoneNumber(accountNumber);
            // The message is queued only when the account is its sender or one of its recipients,
            // under the account's raw number.
            if (message.getSender().equals(phoneNumber) || message.getRecipients().contains(phoneNumber)) {
                ArrayList<Message2> messages = self.unreadMessages.get(phoneNumber.getRawNumber());
                // The first message for an account creates the list; for an existing list the put
                // stores the same object again.
                if (messages == null) {
                    messages = new ArrayList<>();
                }
                messages.add(message);
                self.unreadMessages.put(phoneNumber.getRawNumber(), messages);
            }
            // Runs even when nothing was queued, in which case it redraws or cancels from the
            // existing list.
            self.showMessageNotification(accountNumber, true);
        }
    }

    /**
     * Removes every queued message of conversationId from all accounts' lists, then silently
     * redraws for accountNumber only if something was removed. It does not lock the instance.
     */
    static void removeMessageNotification(MessageManager self, String accountNumber, int conversationId) {
        boolean changed = false;
        for (ArrayList<Message2> messages : self.unreadMessages.values()) {
            int i = 0;
            // An index loop rather than for-each lets elements be removed without a
            // ConcurrentModificationException.
            while (i < messages.size()) {
                if (messages.get(i).getConversationId() == conversationId) {
                    // the next element moved into this index, so don't advance
                    messages.remove(i);
                    changed = true;
                    continue;
                }
                i++;
            }
        }
        // Example: a list [c7, c9, c7] with id 7 becomes [c9] and triggers one silent redraw.
        if (changed) {
            self.showMessageNotification(accountNumber, false);
        }
    }

    /**
     * Persists a per-id flag that showVoicemailNotification checks, so a marked voicemail is left
     * out even while still unread.
     */
    static void markVoicemailSeen(MessageManager self, long id) {
        AppPreferences.getInstance().saveBoolean("VOICEMAIL_NOTIFICATION_SEEN." + String.valueOf(id), true);
    }

    /**
     * Sets vibration from the user setting. Setting 0 always uses the pattern, setting 2 sets a
     * no-op pattern, and setting 1 vibrates only in ringer vibrate mode. Any other value leaves
     * the builder untouched.
     */
    private static void applyVibrationPattern(NotificationCompat.Builder builder) {
        // No delay, 150 ms on, 150 ms off, 150 ms on.
        long[] vibrationPattern = { 0, 150 , 150, 150};

        CallAudioManager audioManager = NumberManager.getInstance().getAudioManager();
        // Without an audio manager, ringerMode gets a value that is not RINGER_MODE_VIBRATE, so
        // setting 1 then adds no vibration.
        int ringerMode = audioManager != null ? audioManager.getRingerMode() : 3452;
        switch (VibrateSettings.getSettingIndex(AppPreferences.getInstance().getVibrateOnNotifications())) {
            case 0:
                break;
            case 2:
                builder.setVibrate(new long[]{0});
                return;
            case 1:
                if (ringerMode != AudioManager.RINGER_MODE_VIBRATE) {
                    return;
                }
                break;
            default:
                return;
        }
        builder.setVibrate(vibrationPattern);
    }

    /**
     * Rebuilds or cancels the messages notification, tagged with the account number under id 2,
     * from unreadMessages; it locks the instance, the same lock showMissedCallNotification takes.
     */
    final void showMessageNotification(String accountNumber, boolean playNotificationSound) {
        synchronized (this) {
            NotificationManager mNotificationManager = (NotificationManager) Line2App.getInstance().getSystemService(Context.NOTIFICATION_SERVICE);
            ArrayList<Message2> messages = this.unreadMessages.get(accountNumber);
            // A missing or empty list, or notifications turned off for the account, falls through
            // to the cancel at the end.
            if (messages != null && !messages.isEmpty()) {
                // check if notifications are allowed
                String shouldShowMessageNotifications = AppPreferences.getInstance().getAccountValue("Message Notifications", accountNumber);
                boolean shouldShowNotification;
                if (shouldShowMessageNotifications == null || shouldShowMessageNotifications.isEmpty()) {
                    shouldShowNotification = true; // default to true
                } else {
                    shouldShowNotification = Boolean.parseBoolean(shouldShowMessageNotifications);
                }
                if (shouldShowNotification) {
                    // The number of distinct conversation ids decides between single- and
                    // multi-conversation titles and tap targets.
                    HashSet<Integer> conversationIds = new HashSet<>();
                    for (Message2 message : messages) {
                        conversationIds.add(message.getConversationId());
                    }
                    // The newest message is the last one appended.
                    Message2 lastMessage = messages.get(messages.size() - 1);

                    // a single conversation opens directly, several open the conversation list
                    Intent notificationIntent = new Intent(Line2App.getInstance(), SplashActivity.class);
                    notificationIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    // Several messages across more than one conversation open tab 3; otherwise tab
                    // 5 opens the newest message's conversation in a cleared task. Example: 3
                    // messages in 1 conversation go to tab 5.
                    if (messages.size() != 1 && conversationIds.size() > 1) {
                        notificationIntent.putExtra(IntentExtras.EXTRA_TAB, 3);
                    } else {
                        notificationIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
                        notificationIntent.putExtra(IntentExtras.EXTRA_CONVERSATION_ID, lastMessage.getConversationId());
                        notificationIntent.putExtra(IntentExtras.EXTRA_TAB, 5);
                    }
                    notificationIntent.putExtra("fromNotification", true);
                    notificationIntent.putExtra("extra_account_number", accountNumber);
                    PendingIntent contentIntent = PendingIntent.getActivity(Line2App.getInstance(), nextNotificationId(), notificationIntent, pendingIntentFlags);

                    // Three broadcasts back to this receiver: swipe-away, Mark read and Delete,
                    // each carrying the account number so onReceive can copy that account's unread
                    // list.
                    Intent deleteIntent = new Intent(actionMessageNotificationDeleted);
                    deleteIntent.putExtra("extra_account_number", accountNumber);
                    PendingIntent deletePendingIntent = PendingIntent.getBroadcast(Line2App.getInstance(), nextNotificationId(), deleteIntent, pendingIntentFlags);

                    Intent markReadIntent = new Intent(actionMessagesMarkAsRead);
                    markReadIntent.putExtra("extra_account_number", accountNumber);
                    PendingIntent markReadPendingIntent = PendingIntent.getBroadcast(Line2App.getInstance(), nextNotificationId(), markReadIntent, pendingIntentFlags);

                    Intent deleteMessagesIntent = new Intent(actionDeleteMessages);
                    deleteMessagesIntent.putExtra("extra_account_number", accountNumber);
                    PendingIntent deleteMessagesPendingIntent = PendingIntent.getBroadcast(Line2App.getInstance(), nextNotificationId(), deleteMessagesIntent, pendingIntentFlags);

                    Intent replyIntent = new Intent(Line2App.getInstance(), SplashActivity.class);
                    String fromNumber = messages.get(messages.size() - 1).getSender().getRawNumber();
                    int conversationId = messages.get(messages.size() - 1).getConversationId();
                    // If the newest message's conversation is not in the database, the method
                    // returns without posting or cancelling, so any existing notification stays as
                    // it was.
                    Conversation conversation = CommDatabase.getInstance().getConversation(conversationId);
                    if (conversation == null) {
                        return;
                    }
                    replyIntent.putExtra("extra_account_number", accountNumber);
                    // The reply intent opens SplashActivity with the sender's raw number, the
                    // conversation id and the account.
                    replyIntent.putExtra("extra_phone_number", fromNumber);
                    replyIntent.putExtra(IntentExtras.EXTRA_CONVERSATION_ID, conversationId);
                    replyIntent.putExtra("fromNotification", true);
                    PendingIntent replyPendingIntent = PendingIntent.getActivity(Line2App.getInstance(), nextNotificationId(), replyIntent, updateCurrentPendingIntentFlags);

                    // Typed or spoken reply text arrives in the results under "extra_voice_reply";
                    // the reply action is added only through WearableExtender, so it appears on
                    // wearables and not on the phone.
                    androidx.core.app.RemoteInput.Builder remoteInputBuilder = new androidx.core.app.RemoteInput.Builder("extra_voice_reply");
                    remoteInputBuilder.setLabel("Reply");
                    androidx.core.app.RemoteInput remoteInput = remoteInputBuilder.build();
                    NotificationCompat.Action.Builder replyActionBuilder = new NotificationCompat.Action.Builder(2131165484, "Reply", replyPendingIntent);
                    replyActionBuilder.addRemoteInput(remoteInput);
                    NotificationCompat.Action replyAction = replyActionBuilder.build();

                    // Per-account sound. On Android O and later the channel is (re)created here at
                    // high importance; recreating an existing channel keeps the settings it
                    // already has, so the sound only takes effect when the channel is first made.
                    Uri soundUri = RingtoneHelper.getInstance().getSmsSoundUri(accountNumber);
                    String channelId = accountNumber + " - messages";
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                        NotificationChannel channel = new NotificationChannel(channelId, Line2App.getInstance().getString(2131821068), NotificationManager.IMPORTANCE_HIGH);
                        channel.setSound(soundUri, new AudioAttributes.Builder()
                                .setContentType(AudioAttributes.CONTENT_TYPE_SONIFICATION)
                                .setUsage(AudioAttributes.USAGE_NOTIFICATION)
                                .build());
                        mNotificationManager.createNotificationChannel(channel);
                    }

                    NotificationCompat.Builder notificationBuilder = new NotificationCompat.Builder(Line2App.getInstance(), channelId);
                    notificationBuilder.setAutoCancel(true);
                    // Blue light 3000 ms on, 10000 ms off; on Android O and later the channel's
                    // settings apply instead of the builder's.
                    notificationBuilder.setLights(Color.BLUE, 3000, 10000);
                    notificationBuilder.setColor(Color.parseColor(NumberManager.getInstance().getThemeOrDefault().getPrimaryColor()));
                    notificationBuilder.setSmallIcon(2131165809);
                    notificationBuilder.setContentIntent(contentIntent);
                    notificationBuilder.setDeleteIntent(deletePendingIntent);
                    notificationBuilder.addAction(2131165482, "Mark read", markReadPendingIntent);
                    notificationBuilder.addAction(2131165479, "Delete", deleteMessagesPendingIntent);
                    NotificationCompat.WearableExtender wearableExtender = new NotificationCompat.WearableExtender();
                    wearableExtender.addAction(replyAction);
                    wearableExtender.extend(notificationBuilder);
                    notificationBuilder.setWhen(lastMessage.getDate());
                    notificationBuilder.setSilent(!playNotificationSound);
                    applyVibrationPattern(notificationBuilder);
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
                        // notificationBuilder.setForegroundServiceBehavior(FOREGROUND_SERVICE_IMMEDIATE) needs androidx.core 1.7+
                    }
                    // Grouped by account, matching the voicemail notification.
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP_MR1) {
                        notificationBuilder.setGroup(accountNumber);
                    }
                    // Before Android O there are no channels, so the sound is set on the builder;
                    // the color is set a second time with the same value.
                    if (Build.VERSION.SDK_INT < Build.VERSION_CODES.O) {
                        notificationBuilder.setColor(Color.parseColor(NumberManager.getInstance().getThemeOrDefault().getPrimaryColor()));
                        notificationBuilder.setSound(soundUri);
                    }

                    // text of the message, or a label for its attachment type
                    String messageText;
                    // Text is preferred; a message without text gets an image, video or generic
                    // attachment label from resources, and one with neither gets an empty string.
                    if (lastMessage.getText() != null && lastMessage.getText().length() != 0) {
                        messageText = lastMessage.getText();
                    } else if (lastMessage.getMimeType() != null) {
                        if (lastMessage.getMimeType().startsWith("image")) {
                            messageText = Line2App.getInstance().getString(2131820937);
                        } else if (lastMessage.getMimeType().startsWith("video")) {
                            messageText = Line2App.getInstance().getString(2131821610);
                        } else {
                            messageText = Line2App.getInstance().getString(2131820625);
                        }
                    } else {
                        messageText = "";
                    }
                    String preview;
                    // The ticker preview is capped at 100 characters plus a suffix from resources;
                    // 150 characters become the first 100 plus that suffix, while the content text
                    // keeps the whole message.
                    if (messageText.length() < 100) {
                        preview = messageText;
                    } else {
                        preview = messageText.substring(0, 100) + Line2App.getInstance().getString(2131820822);
                    }
                    notificationBuilder.setContentText(messageText);

                    // Whether a contact photo exists decides the title style: with a photo, the
                    // contact's name, without one, the formatted number.
                    Uri contactPhoto = ContactResolver.getInstance().getPhotoUri(lastMessage.getSender());
                    Account account = NumberManager.getInstance().getAccount(accountNumber);
                    // An unknown account returns here without posting or cancelling.
                    if (account == null) {
                        return;
                    }
                    String nickname = account.getLineNickname();
                    if (nickname == null || nickname.isEmpty()) {
                        nickname = PhoneNumber.formatNumber(accountNumber);
                    }
                    String forLine2ForString = "";
                    if (NumberManager.getInstance().getAccountNumbers().size() > 1) {
                        forLine2ForString = " (For " + nickname + ")";
                    }

                    if (contactPhoto != null) {
                        Bitmap bitmap = BitmapUtils.decodeContactPhoto(contactPhoto, AppStyles.dpToPx(Line2App.getInstance(), 64), AppStyles.dpToPx(Line2App.getInstance(), 64));
                        // A photo URI that fails to decode falls back to the default user
                        // drawable.
                        notificationBuilder.setLargeIcon(bitmap == null
                                ? BitmapUtils.decodeResourceSampled(R.drawable.ic_default_user_96_light, AppStyles.dpToPx(Line2App.getInstance(), 64), AppStyles.dpToPx(Line2App.getInstance(), 64))
                                : bitmap);
                        // The name is looked up by E.164 number and falls back to the formatted
                        // number when null or empty.
                        String senderName = ContactResolver.getInstance().getNameForNumber(lastMessage.getSender().getE164Number());
                        if (senderName == null || senderName.length() == 0) {
                            senderName = lastMessage.getSender().getFormattedNumber();
                        }
                        // A single conversation shows just the name, with no line label.
                        if (conversationIds.size() == 1) {
                            notificationBuilder.setContentTitle(senderName);
                        } else {
                            // Example: 3 conversations and several accounts give "Ann and 2 others
                            // (For Home)" with the label italicised; 2 conversations use "other".
                            int others = conversationIds.size() - 1;
                            String title = senderName + " and " + others + " " + (others == 1 ? "other" : "others") + forLine2ForString;
                            SpannableString titleContent = new SpannableString(title);
                            if (!forLine2ForString.isEmpty()) {
                                titleContent.setSpan(new StyleSpan(Typeface.ITALIC), title.indexOf("(F"), title.length() - 1, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                            }
                            notificationBuilder.setContentTitle(titleContent);
                        }
                        notificationBuilder.setTicker(senderName + ": " + preview);
                    } else {
                        CharSequence titleContent;
                        if (conversationIds.size() == 1) {
                            // Without a photo the single-conversation title also carries the line
                            // label, unlike the photo branch.
                            String title = lastMessage.getSender().getFormattedNumber() + forLine2ForString;
                            SpannableString spannableTitle = new SpannableString(title);
                            if (!forLine2ForString.isEmpty()) {
                                spannableTitle.setSpan(new StyleSpan(Typeface.ITALIC), title.indexOf("(F"), title.length() - 1, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                            }
                            titleContent = spannableTitle;
                        } else {
                            int others = conversationIds.size() - 1;
                            String othersWord = others == 1 ? "other" : "others";
                            String title = lastMessage.getSender().getFormattedNumber() + " and " + others + " " + othersWord + forLine2ForString;
                            SpannableString spannableTitle = new SpannableString(title);
                            titleContent = spannableTitle;
                            if (!forLine2ForString.isEmpty()) {
                                spannableTitle.setSpan(new StyleSpan(Typeface.ITALIC), title.indexOf("(F"), title.length() - 1, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                            }
                        }
                        notificationBuilder.setContentTitle(titleContent);
                        notificationBuilder.setLargeIcon(BitmapUtils.decodeResourceSampled(R.drawable.ic_default_user_96_light, AppStyles.dpToPx(Line2App.getInstance(), 64), AppStyles.dpToPx(Line2App.getInstance(), 64)));
                        notificationBuilder.setTicker(lastMessage.getSender().getFormattedNumber() + ": " + preview);
                    }

                    Notification notification = null;
                    // Priority 1 is PRIORITY_HIGH, which devices before Android O use in place of
                    // channel importance.
                    notificationBuilder.setPriority(1);
                    // Several messages use inbox style with one line per message, and the count
                    // title replaces the one set above; 4 messages on one of several accounts read
                    // "4 new messages (For Home)".
                    if (messages.size() > 1) {
                        String title = messages.size() + " new messages" + forLine2ForString;
                        SpannableString titleContent = new SpannableString(title);
                        if (!forLine2ForString.isEmpty()) {
                            titleContent.setSpan(new StyleSpan(Typeface.ITALIC), title.indexOf("(F"), title.length() - 1, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                        }
                        notificationBuilder.setContentTitle(titleContent);
                        NotificationCompat.InboxStyle inboxStyle = new NotificationCompat.InboxStyle(notificationBuilder);
                        for (Message2 message : messages) {
                            // The cached name is used, with the formatted number when it is
                            // absent, and the bold span covers exactly the name's length.
                            String senderName = ContactResolver.getInstance().getCachedName(message.getSender());
                            if (senderName == null) {
                                senderName = message.getSender().getFormattedNumber();
                            }
                            String text = message.getText();
                            SpannableString line = new SpannableString(senderName + " - " + text);
                            line.setSpan(new StyleSpan(Typeface.BOLD), 0, senderName.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                            inboxStyle.addLine(line);
                        }
                        notification = inboxStyle.build();
                    } else if (messages.size() == 1 && messageText.equals(Line2App.getInstance().getString(2131820937))) {
                        File file = lastMessage.getAttachmentFile();
                        // While the file is missing, notification stays null, so the plain builder
                        // is posted below for now.
                        if (!file.exists()) {
                            // the notification is shown again once the attachment is downloaded
                            FileDownloader.enqueue(accountNumber, lastMessage, this);
                        } else {
                            BitmapFactory.Options boundsOptions = new BitmapFactory.Options();
                            boundsOptions.inJustDecodeBounds = true;
                            // A bounds-only decode fills outWidth and outHeight without loading
                            // any pixels.
                            BitmapFactory.decodeFile(file.getAbsolutePath(), boundsOptions);
                            float targetSize = AppStyles.dpToPx(Line2App.getInstance(), 256);
                            int outHeight = boundsOptions.outHeight;
                            int targetPixels = (int) targetSize;
                            // Sample size is the larger side divided by the 256 dp target in
                            // pixels. Example: 3000 by 2000 with a 768 px target gives max(2, 3) =
                            // 3, which the decoder rounds down to a power of two, 2; an image
                            // smaller than the target gives 0, decoded at full size.
                            int sampleSize = Math.max(outHeight / targetPixels, boundsOptions.outWidth / targetPixels);
                            BitmapFactory.Options decodeOptions = new BitmapFactory.Options();
                            decodeOptions.inSampleSize = sampleSize;
                            Bitmap picture = BitmapFactory.decodeFile(file.getAbsolutePath(), decodeOptions);
                            // If the full decode fails, notification stays null and the plain
                            // builder is posted.
                            if (picture != null) {
                                NotificationCompat.BigPictureStyle pictureStyle = new NotificationCompat.BigPictureStyle(notificationBuilder);
                                pictureStyle.bigPicture(picture);
                                notification = pictureStyle.build();
                            }
                        }
                    } else {
                        // A single non-image message uses big text, so the whole message shows
                        // when expanded.
                        NotificationCompat.BigTextStyle textStyle = new NotificationCompat.BigTextStyle(notificationBuilder);
                        textStyle.bigText(messageText);
                        notification = textStyle.build();
                    }
                    // Whenever no style produced a notification, the plain builder is built and
                    // posted.
                    mNotificationManager.notify(accountNumber, 2, notification == null ? notificationBuilder.build() : notification);
                    return;
                }
            }
            // Reached when the list is missing or empty or notifications are off for this account.
            FileLogger.logWarning("No messages found or notifications turned off for messages");
            mNotificationManager.cancel(accountNumber, 2);
        }
    }


    @Override
    public final void onReceive(Context context, Intent intent) {
        FileLogger.logWarning("MessageNotifier received intent: " + intent.getAction());

        String action = intent.getAction();
        // Every intent this class builds for its notifications carries the account number under
        // this key.
        String accountPhoneNumber = intent.getStringExtra("extra_account_number");
        Runnable runnable;

        if (action.equals(actionMessageNotificationDeleted)) {
            runnable = new ComposeAttachmentTask(this, accountPhoneNumber, 2);
        } else if (action.equals(actionVoicemailNotificationDeleted)) {
            ArrayList<Voicemail> storedVoicemails = this.unheardVoicemails.get(accountPhoneNumber);
            final ArrayList<Voicemail> voicemails = storedVoicemails != null ? new ArrayList<>(storedVoicemails) : null;
            if (voicemails == null) {
                FileLogger.logWarning("Unheard voicemails list for " + accountPhoneNumber + " is null");
                return;
            }
            runnable = new ResetConversationTask(this, voicemails, accountPhoneNumber);
        } else if (action.equals(actionMissedCallNotificationDeleted)) {
            ArrayList<CallRecord> storedMissedCalls = this.missedCalls.get(accountPhoneNumber);
            final ArrayList<CallRecord> missedCalls = storedMissedCalls != null ? new ArrayList<>(storedMissedCalls) : null;
            if (missedCalls == null) {
                FileLogger.logWarning("Missed calls list for " + accountPhoneNumber + " is null");
                return;
            }
            runnable = new SharedUriTask(this, missedCalls, accountPhoneNumber);
        } else if (action.equals(actionAnswerIncomingCall)) {
            // Answering and ignoring an incoming call run on the main thread and return before the
            // background post.
            Line2App.postToMain(new BackgroundTask2(2, this, context));
            return;
        } else if (action.equals(actionIgnoreIncomingCall)) {
            Line2App.postToMain(new CallNotificationTask(this, 1));
            return;
        } else if (action.equals(actionSendIncomingCallToVoicemail)) {
            runnable = new ProfileSyncTask(this, 1);
        } else if (action.equals(actionMessagesMarkAsRead)) {
            ArrayList<Message2> storedMessages = this.unreadMessages.get(accountPhoneNumber);
            final ArrayList<Message2> unreadMessages = storedMessages != null ? new ArrayList<>(storedMessages) : null;
            if (unreadMessages == null) {
                FileLogger.logWarning("Unread messages list for " + accountPhoneNumber + " is null");
                return;
            }
            runnable = new MessagesMarkReadTask(this, unreadMessages, accountPhoneNumber);
        } else if (action.equals(actionDeleteMessages)) {
            ArrayList<Message2> storedMessages = this.unreadMessages.get(accountPhoneNumber);
            final ArrayList<Message2> unreadMessages = storedMessages != null ? new ArrayList<>(storedMessages) : null;
            if (unreadMessages == null) {
                FileLogger.logWarning("Unread messages list for " + accountPhoneNumber + " is null");
                return;
            }
            runnable = new DeleteUnreadMessagesTask(this, unreadMessages, accountPhoneNumber);
        } else if (action.equals(actionCallBack)) {
            Line2App.postToMain(new CallBackTask(this, accountPhoneNumber, context));
            return;
        } else if (action.equals(actionCallAnswer) || action.equals(actionCallDismiss)){
            // Answer and dismiss share one path; the "callAction" extra is passed on to
            // InCallLauncher.
            String actionTag = intent.getStringExtra("callAction");
            Line2App.postToMain(new InCallLauncher(actionTag));
            return;
        } else {
            return;
        }
        Line2App.postToBackground(runnable);
    }

    /**
     * Returns null until register() has run.
     */
    public static MessageManager getInstance() {
        return instance;
    }

    /**
     * Removes the persistent notice only while no call is active; during a call it is left in
     * place.
     */
    public static void cancelPersistentNotification() {
        if (CallManager.getInstance().getActiveCall() == null) {
            NotificationManager mNotificationManager = (NotificationManager) Line2App.getInstance().getSystemService(Context.NOTIFICATION_SERVICE);
            mNotificationManager.cancel(1);
        }
    }

    /**
     * Distinct caller names in missed-call order; callers with no name or an "Anonymous" number
     * all collapse into one "unknown" entry.
     */
    private static ArrayList<String> uniqueSenderNames(ArrayList<CallRecord> missedCalls) {
        ArrayList<String> senderNames = new ArrayList<>();
        for (CallRecord record : missedCalls) {
            String callerName = ContactResolver.getInstance().getCallDisplayName(record);
            if (callerName == null || record.getFromNumber() != null && record.getFromNumber().equalsIgnoreCase("Anonymous")) {
                callerName = Line2App.getInstance().getResources().getString(R.string.unknown);
            }

            boolean matchExists = false;

            for (String name : senderNames) {
                if (name.equals(callerName)) {
                    matchExists = true;
                    break;
                }
            }

            if (!matchExists) {
                senderNames.add(callerName);
            }
        }
        return senderNames;
    }

    /**
     * Appends a leading space and the first name, commas before middle names, and " and "
     * (localized) before the last; A, B gives " A and B" and an empty list appends nothing.
     */
    private static void appendSenderNames(StringBuilder titleBuilder, ArrayList<String> reversedSenderNames) {
        for (int i= 0; i < reversedSenderNames.size(); i++) {
            String senderName = reversedSenderNames.get(i);
            if (i != 0) {
                if (i < reversedSenderNames.size() -1) {
                    titleBuilder.append(", ");
                } else {
                    titleBuilder.append(" ");
                    if (i!= 0) {
                        titleBuilder.append(Line2App.getInstance().getResources().getString(R.string.and));
                        titleBuilder.append(" ");
                    }
                }
            } else {
                titleBuilder.append(" ");
            }
            titleBuilder.append(senderName);
        }
    }

    /**
     * Synchronized, so only one instance is ever created; the first call subscribes it to events,
     * registers it for each action and, on Android O and later, creates the persistent and
     * call-status channels, while later calls do nothing.
     */
    public static synchronized void register() {
        if (instance == null) {
            instance = new MessageManager();

            Line2App.registerEvent(instance);
            // From Android 13 the receiver is registered as not exported, so broadcasts from other
            // apps do not reach it.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
                Line2App.getInstance().registerReceiver(instance, new IntentFilter(actionMessageNotificationDeleted), Context.RECEIVER_NOT_EXPORTED);
                Line2App.getInstance().registerReceiver(instance, new IntentFilter(actionVoicemailNotificationDeleted), Context.RECEIVER_NOT_EXPORTED);
                Line2App.getInstance().registerReceiver(instance, new IntentFilter(actionMissedCallNotificationDeleted), Context.RECEIVER_NOT_EXPORTED);
                Line2App.getInstance().registerReceiver(instance, new IntentFilter(actionAnswerIncomingCall), Context.RECEIVER_NOT_EXPORTED);
                Line2App.getInstance().registerReceiver(instance, new IntentFilter(actionIgnoreIncomingCall), Context.RECEIVER_NOT_EXPORTED);
                Line2App.getInstance().registerReceiver(instance, new IntentFilter(actionSendIncomingCallToVoicemail), Context.RECEIVER_NOT_EXPORTED);
                Line2App.getInstance().registerReceiver(instance, new IntentFilter(actionMessagesMarkAsRead), Context.RECEIVER_NOT_EXPORTED);
                Line2App.getInstance().registerReceiver(instance, new IntentFilter(actionDeleteMessages), Context.RECEIVER_NOT_EXPORTED);
                Line2App.getInstance().registerReceiver(instance, new IntentFilter(actionCallAnswer), Context.RECEIVER_NOT_EXPORTED);
                Line2App.getInstance().registerReceiver(instance, new IntentFilter(actionCallDismiss), Context.RECEIVER_NOT_EXPORTED);
            } else {
                Line2App.getInstance().registerReceiver(instance, new IntentFilter(actionMessageNotificationDeleted));
                Line2App.getInstance().registerReceiver(instance, new IntentFilter(actionVoicemailNotificationDeleted));
                Line2App.getInstance().registerReceiver(instance, new IntentFilter(actionMissedCallNotificationDeleted));
                Line2App.getInstance().registerReceiver(instance, new IntentFilter(actionAnswerIncomingCall));
                Line2App.getInstance().registerReceiver(instance, new IntentFilter(actionIgnoreIncomingCall));
                Line2App.getInstance().registerReceiver(instance, new IntentFilter(actionSendIncomingCallToVoicemail));
                Line2App.getInstance().registerReceiver(instance, new IntentFilter(actionMessagesMarkAsRead));
                Line2App.getInstance().registerReceiver(instance, new IntentFilter(actionDeleteMessages));
                Line2App.getInstance().registerReceiver(instance, new IntentFilter(actionCallAnswer));
                Line2App.getInstance().registerReceiver(instance, new IntentFilter(actionCallDismiss));
            }
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                NotificationManager mNotificationManager = (NotificationManager) Line2App.getInstance().getSystemService(Context.NOTIFICATION_SERVICE);

                // Low importance with lights and vibration off keeps the ongoing notice quiet.
                NotificationChannel persistentChannel = new NotificationChannel("Persistent notification",
                        "Persistent notification",
                        NotificationManager.IMPORTANCE_LOW);
                persistentChannel.enableLights(false);
                persistentChannel.enableVibration(false);

                mNotificationManager.createNotificationChannel(persistentChannel);

                // High-importance channel with the id "Call status".
                NotificationChannel ongoingCallsChannel = new NotificationChannel("Call status",
                        "Call status",
                        NotificationManager.IMPORTANCE_HIGH);

                mNotificationManager.createNotificationChannel(ongoingCallsChannel);
            }
        }
    }

    /**
     * On Android O and later it returns true only when the named channel exists and its importance
     * is not NONE, and false for a null or empty id; older releases ignore channelId and check the
     * app-wide switch.
     */
    public static boolean areNotificationsEnabled(ContextWrapper contextWrapper, String channelId) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {// Check if the notification channel is enabled.
            boolean enabled = false;
            if (!TextUtils.isEmpty(channelId)) {
                NotificationChannel channel = ((NotificationManager) contextWrapper.getSystemService(Context.NOTIFICATION_SERVICE))
                        .getNotificationChannel(channelId);
                if (channel != null && channel.getImportance() != NotificationManager.IMPORTANCE_NONE) {
                    enabled = true;
                }
            }
            return enabled;
        }
        return NotificationManagerCompat.from(contextWrapper).areNotificationsEnabled();
    }

    public final void updateVoicemailNotificationAsync(final String i_id, final boolean playNotificationSound)
    {
        // Exceptions are caught and logged inside the task, since an exception thrown in a
        // submitted task is only kept in its Future.
        Line2App.getIoExecutor().submit( () -> {
            try {
                showVoicemailNotification(i_id, playNotificationSound);
            } catch (Exception e) {
                FileLogger.logException("Error updating voicemail Notification Controller", e);
            }
        });
    }


    @Override
    public final void onSuccess(Object result) {
    }

    @Override
    public final void onFailure(Object reference, String accountNumber) {
        // Called with the message whose attachment download failed; each account list still
        // holding it triggers a silent redraw for accountNumber, which posts the plain
        // notification.
        Message2 message = (Message2) reference;
        for (ArrayList<Message2> messages : unreadMessages.values()) {
            if (messages.contains(message)) {
                showMessageNotification(accountNumber, false);
            }
        }
    }

    @Override
    public final void onComplete() {

    }

    @Subscribe
    public void onAllVoicemailDeletedEvent(AllVoicemailsDeletedEvent evt) {
        Line2App.postToBackground(new RecentRefreshTask(this, 0));
    }

    @Subscribe
    public void onAuthenticationStatusChanged(AuthenticationStatusEvent event) {
        NotificationManager mNotificationManager = (NotificationManager) Line2App.getInstance().getSystemService(Context.NOTIFICATION_SERVICE);
        // Status 1 cancels the untagged notification with id 4; status 4 clears this account's
        // message, voicemail and missed-call notifications; other statuses change nothing.
        switch (event.status) {
            case 1:
                mNotificationManager.cancel(4);
                break;

            case 4:
                mNotificationManager.cancel(event.accountNumber, 2);
                mNotificationManager.cancel(event.accountNumber, 5);
                mNotificationManager.cancel(event.accountNumber, 6);
                break;
        }
    }

    @Subscribe
    public void onBulkMessageUpdate(BulkMessageUpdateEvent event) {
        // Most handlers only wrap the event in a task built with this instance and post it to the
        // background; the persistent-notification handlers run inline.
        Line2App.postToBackground(new ConversationIndexTask(this, event));
    }

    @Subscribe
    public void onCallRecordsChanged(CallRecordsEvent callRecordsEvent)
    {
        Line2App.postToBackground(new ConversationRefreshTask2(this, callRecordsEvent));
    }

    @Subscribe
    public void onCallThroughReceived(CallThroughReceivedEvent event) {
        // Refreshes the persistent notice on a call-through event, as on network changes.
        MessageManager.updatePersistentNotification();
    }

    @Subscribe
    public void onConversationStarted(ConversationStartedEvent event) {
        // The conversation's first message must exist; otherwise nothing is posted.
        Message2 message = event.conversation.messageAt(0);
        if (message == null) {
            return;
        }
        Line2App.postToBackground(new ConversationStartTask(this, event, message, 1));
    }


    @Subscribe
    public void onConversationViewed(ConversationViewedEvent event) {
        Line2App.postToBackground(new UpdateStatusTask(this, event));
    }

    @Subscribe
    public void onDoNotDisturbChanged(DoNotDisturbEvent event) {
        // Refreshes only when the current line has a forwarding flag at all; a null flag skips the
        // refresh.
        if (NumberManager.getInstance().getCurrentLine().getForwardingEnabled() != null) {
            MessageManager.updatePersistentNotification();
        }
    }

    @Subscribe
    public void onNetworkChanged(NetworkChangedEvent event) {
        MessageManager.updatePersistentNotification();
    }

    @Subscribe
    public void onNewMessageEvent(NewMessageEvent newMessageEvent) {
        Line2App.postToBackground(new ListDispatchRunnable(1, this, newMessageEvent));
    }

    @Subscribe
    public void onRingSoftphoneFirstUpdated(AccountUpdatedEvent event) {
        // Refreshes only when the current line has a ringer flag at all.
        if (NumberManager.getInstance().getCurrentLine().getRingerEnabled() != null) {
            MessageManager.updatePersistentNotification();
        }
    }

    @Subscribe
    public void onSoftphoneStateChanged(ConnectionEstablishedEvent event) {
        // When a connection event arrives but CallManager is not ready, the call service is
        // stopped.
        if (!CallManager.getInstance().isReady()) {
            Intent serviceIntent = new Intent(Line2App.getInstance(), Line2CallService.class);
            Line2App.getInstance().stopService(serviceIntent);
        }
    }

    @Subscribe
    public void onVoicemailDeletedEvent(VoicemailDeletedEvent event)
    {
        Line2App.postToBackground(new DispatchRunnable2(0, this, event));
    }

    @Subscribe
    public void onVoicemailsChangedEvent(VoicemailsChangedEvent voicemailEvent)
    {
        Line2App.postToBackground(new DispatchTask(1, this, voicemailEvent));
    }

    public final void refreshMissedCalls(String localNumber)
    {
        // The list is looked up under the current account number, and localNumber is only passed
        // on to the task.
        ArrayList<CallRecord> missedCalls = this.missedCalls.get(NumberManager.getInstance().getCurrentAccountNumber());
        if (missedCalls != null && !missedCalls.isEmpty()) {
            Line2App.postToBackground(new DeleteMessagesTask(this, missedCalls, localNumber));
        }
    }

    public final void refreshUnreadMessages(String localNumber)
    {
        ArrayList<Message2> messages = this.unreadMessages.get(NumberManager.getInstance().getCurrentAccountNumber());
        if (messages != null && !messages.isEmpty()) {
            Line2App.postToBackground(new CheckMultipleNumbersTask(this, messages, localNumber));
        }
    }

    public final void refreshUnheardVoicemails(String localNumber)
    {
        // Acts only when this line has two or more stored unheard voicemails.
        ArrayList<Voicemail> voicemails = this.unheardVoicemails.get(localNumber);
        if (voicemails != null && voicemails.size() >= 2) {
            Line2App.postToBackground(new ClearMessagesTask(this, voicemails, localNumber));
        }
    }

    public final void refreshVoicemailsFrom(long id, String phoneNumber) {

        // Passes the voicemail id and this line's stored list to RemoveRecordTask when the list is
        // non-empty.
        ArrayList<Voicemail> voicemails = this.unheardVoicemails.get(phoneNumber);
        if (voicemails != null && !voicemails.isEmpty()) {
            Line2App.postToBackground(new RemoveRecordTask(this, id, voicemails, phoneNumber));
        }
    }

    /**
     * Returns 0, 1, 2 and so on in call order from process start; the values are used as
     * PendingIntent request codes, not as notification ids.
     */
    public static int nextNotificationId() {
        return notificationIdCounter++;
    }
}
