/*
 * Feeds a RecyclerView of recent activity, where each entry is a ConnectionState whose session
 * state picks the row kind: 0 a header, 1 a message conversation, 2 and 4 a voicemail, 3 a call
 * record. onCreateViewHolder inflates one layout per kind, and onBindViewHolder fills it from the
 * entry and from the line that NumberManager finds for it. handleItemClick opens the voicemail
 * player or the conversation, or places a call. Kind-4 voicemail rows can also play inline:
 * playVoicemail starts the adapter's MediaPlayer, the Handler refreshes playingHolder every 100
 * ms, and releasePlayer or stopPlayback tears it down. playingPosition and playingHolder tie the
 * player to one row and are checked again whenever rows are rebound or recycled.
 */
package com.obnedor.line2;

import androidx.fragment.app.FragmentActivity;
import androidx.core.content.ContextCompat;
import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.drawable.GradientDrawable;
import android.media.AudioManager;
import android.media.MediaMetadataRetriever;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Build;
import android.os.Handler;
import android.os.Message;
import android.text.Html;
import android.text.Spanned;
import android.text.format.DateFormat;
import android.text.format.DateUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import app.api.SerialWorkerThread;
import app.support.CallStateChecker;
import app.database.AppPreferences;
import app.database.AudioDeviceListener;
import app.database.CallRecord;
import app.database.CallRecord2;
import app.database.ConnectionState;
import app.database.ContactColor;
import app.database.ContactResolver;
import app.database.Conversation;
import app.database.HeaderViewHolder;
import app.database.IntentExtras;
import app.database.Message2;
import app.database.RecentCallbacks;
import app.database.Voicemail;
import app.theme.ThemeManager;
import app.ui.AppStyles;
import com.obnedor.line2.telephone.CallManager;
import com.obnedor.line2.util.AppKeyProvider;
import com.obnedor.line2.util.DeviceQuirks;
import com.obnedor.line2.util.CallAudioManager;
import com.obnedor.line2.util.DialogFactory;
import com.obnedor.line2.util.PhoneNumber;
import com.obnedor.line2.util.TextFormatUtil;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Set;
import java.util.concurrent.RejectedExecutionException;
import java.util.concurrent.TimeUnit;

public final class RecentAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> implements Handler.Callback {
    /**
     * Chosen once at class load from DeviceQuirks.speakerMode, so the same stream is given both to
     * the MediaPlayer and to the audio focus request.
     */
    public static final int audioStreamType = DeviceQuirks.speakerMode ? AudioManager.STREAM_MUSIC : AudioManager.STREAM_VOICE_CALL;
    public boolean autoPlay;
    /**
     * Comes from NumberManager's audio helper and may be null; every use in this class checks for
     * null first.
     */
    CallAudioManager audioDeviceManager;
    AudioDeviceListener deviceListener;
    AudioManager.OnAudioFocusChangeListener audioFocusListener;
    Context context;
    /**
     * Null when nothing is loaded. playVoicemail creates it, and releasePlayer releases it and
     * sets it back to null; updateProgress, handleMessage and releasePlayer all dereference it
     * without a check.
     */
    MediaPlayer mediaPlayer;
    RecentCallbacks host;
    /**
     * Adapter position of the row whose voicemail is loaded, or -1; onBindViewHolder compares it
     * with each bound position to reattach the progress display.
     */
    int playingPosition;
    /**
     * Holder that currently shows playback progress; the 1845 tick writes into it, so it must be
     * non-null while that message is queued.
     */
    VoicemailViewHolder playingHolder;
    /**
     * Starts at -1, and stopPlayback sets it back to -1.
     */
    int selectedPosition;
    /**
     * Untyped list whose elements are all cast to ConnectionState; getItems hands out this same
     * list, so any outside change needs a matching notify call.
     */
    private ArrayList items;

    /**
     * Resolves the images referenced in the HTML that is built for emoticon message previews.
     */
    private Html.ImageGetter imageGetter;
    /**
     * Built with this adapter as its callback, so its messages reach handleMessage on the thread
     * that created the adapter.
     */
    private Handler handler;

    /**
     * Both positions start at -1, meaning no row is playing or selected. On API 31 and later, when
     * an audio helper exists, a communication-device listener is registered on the main executor.
     */
    public RecentAdapter(FragmentActivity activity, RecentCallbacks callbacks) {
        this.autoPlay = true;
        this.audioFocusListener = new AudioFocusListener4(this);
        this.context = activity;
        this.host = callbacks;
        this.playingPosition = -1;
        this.selectedPosition = -1;
        this.items = new ArrayList<>();
        this.imageGetter = new EmoticonImageGetter(activity);
        this.handler = new Handler(this);
        this.audioDeviceManager = NumberManager.getInstance().getAudioHelper();
        if (this.audioDeviceManager != null && Build.VERSION.SDK_INT >= 31) {
            this.deviceListener = new AudioDeviceListener(this);
            this.audioDeviceManager.addCommunicationDeviceListener(ContextCompat.getMainExecutor(activity), this.deviceListener);
        }
    }

    /**
     * Replaces the adapter's MediaPlayer with a new one, loads the voicemail file, prepares it
     * synchronously and starts it. It also asks MessageManager to refresh voicemails from this
     * voicemail's id for the active number. Exceptions anywhere from setup through that refresh
     * are only printed, and every step after the try block still runs.
     */
    static void playVoicemail(RecentAdapter adapter, Voicemail voicemail) {
        adapter.mediaPlayer = new MediaPlayer();

        try {
            adapter.mediaPlayer.setAudioStreamType(audioStreamType);
            adapter.mediaPlayer.reset();
            adapter.mediaPlayer.setDataSource(voicemail.getFile().getAbsolutePath());
            // prepare blocks until the file can be played, so the calling thread waits here.
            adapter.mediaPlayer.prepare();
            MessageManager messageManager = MessageManager.getInstance();
            String activeNumber = NumberManager.getInstance().getActiveNumber();
            messageManager.refreshVoicemailsFrom(voicemail.getVoicemailId(), activeNumber);
        } catch (Exception e) {
            e.printStackTrace();
        }

        // For an unread voicemail, deleteConversationMessage is called on the line that owns its
        // account number.
        if (voicemail.isUnread()) {
            NumberManager.getInstance().getLineByNumber(voicemail.getAccountNumber()).deleteConversationMessage(voicemail);
        }

        // Listeners are attached only after preparation, right before focus is requested and
        // playback starts.
        adapter.mediaPlayer.setOnCompletionListener(new PlaybackCompletionListener2(adapter));
        adapter.mediaPlayer.setOnErrorListener(new PlayerErrorListener(adapter));
        // Audio focus is requested only when an audio helper exists; playback starts either way.
        if (adapter.audioDeviceManager != null) {
            adapter.audioDeviceManager.requestAudioFocus(adapter.audioFocusListener, audioStreamType, 2);
        }

        adapter.mediaPlayer.start();
    }

    /**
     * Sets the bar's maximum to the player's duration in ms and its progress to the current
     * position, then writes the elapsed time as two-digit minutes and seconds. While the player
     * runs, it queues message 1845 for 100 ms later, which starts the tick that handleMessage
     * keeps going; once playback has stopped, it removes any queued tick. mediaPlayer and
     * playingHolder must both be non-null.
     */
    final void updateProgress() {
        double duration = this.mediaPlayer.getDuration();
        double position = this.mediaPlayer.getCurrentPosition();
        this.playingHolder.progressBar.setMax((int) duration);
        this.playingHolder.progressBar.setProgress((int) position);
        this.playingHolder.progressBar.setEnabled(true);
        TimeUnit unit = TimeUnit.MILLISECONDS;
        long elapsed = (long) position;
        long minutes = unit.toMinutes(elapsed);
        // Seconds within the current minute, found by subtracting the whole minutes expressed in
        // seconds: 75,300 ms gives 75 − 60 = 15.
        long seconds = unit.toSeconds(elapsed) - TimeUnit.MINUTES.toSeconds(unit.toMinutes(elapsed));
        // A value below 10 gets a leading zero, so 75,300 ms shows 01:15 and 65,000 ms shows
        // 01:05.
        this.playingHolder.countText.setText(minutes > 9L ? String.valueOf(minutes)
                : new StringBuilder("0").append(String.valueOf(minutes)).append(":")
                .append(seconds > 9L ? String.valueOf(seconds)
                : new StringBuilder("0").append(String.valueOf(seconds)).toString()).toString());
        if (this.mediaPlayer.isPlaying()) {
            // keep refreshing the elapsed time while playback runs
            this.handler.sendEmptyMessageDelayed(1845, 100L);
            this.playingHolder.playButton.setImageDrawable(ThemeManager.getInstance().getDrawable(2131165591));
        } else {
            // Removing the queued tick here ends handleMessage's self-rescheduling loop once
            // playback is no longer running.
            this.handler.removeMessages(1845);
            this.playingHolder.playButton.setImageDrawable(ThemeManager.getInstance().getDrawable(2131165597));
        }
    }

    @Override
    public final boolean handleMessage(Message message) {
        switch (message.what) {
            case 1845:
                this.mediaPlayer.getDuration();
                double position = this.mediaPlayer.getCurrentPosition();
                this.playingHolder.progressBar.setProgress((int) position);
                TimeUnit unit = TimeUnit.MILLISECONDS;
                long elapsed = (long) position;
                long minutes = unit.toMinutes(elapsed);
                long seconds = unit.toSeconds(elapsed) - TimeUnit.MINUTES.toSeconds(unit.toMinutes(elapsed));
                this.playingHolder.countText.setText(minutes > 9L ? String.valueOf(minutes)
                        : new StringBuilder("0").append(String.valueOf(minutes)).append(":")
                        .append(seconds > 9L ? String.valueOf(seconds)
                        : new StringBuilder("0").append(String.valueOf(seconds)).toString()).toString());
                this.handler.sendEmptyMessageDelayed(1845, 100L);

                return true;
            default:
                return false;
        }
    }

    /**
     * Resets the playing row first; because playingHolder is that row, this also removes the
     * queued tick before mediaPlayer becomes null, so no 1845 message can run against a null
     * player. It then stops playback if it is running, gives up audio focus, releases the player
     * and clears playingPosition. It must run only while mediaPlayer is non-null, which
     * stopPlayback ensures, and it clears window flag 128 on context, which must therefore be an
     * Activity.
     */
    final void releasePlayer() {
        if (this.playingHolder != null) {
            this.resetViewHolder(this.playingHolder);
        }

        if (this.mediaPlayer.isPlaying()) {
            this.mediaPlayer.stop();
        }
        if (this.audioDeviceManager != null) {
            this.audioDeviceManager.abandonAudioFocus(this.audioFocusListener);
        }

        this.mediaPlayer.release();
        this.mediaPlayer = null;
        this.playingPosition = -1;
        ((Activity)this.context).getWindow().clearFlags(128);
    }

    /**
     * Fills a row according to getItemViewType: 1 a conversation preview, 2 a compact voicemail
     * row, 3 a call log row, 4 a voicemail row with an inline player. Each kind shows the line's
     * nickname and a name. It also shows a time: only the clock time for today, and
     * formatSameDayTime output for older entries. Header rows (0) and unknown kinds get nothing
     * bound.
     */
    @Override
    public final void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        ConnectionState item = (ConnectionState)this.items.get(position);
        switch (this.getItemViewType(position)) {
            case 1: {
                ConversationViewHolder conversationHolder = (ConversationViewHolder)holder;
                // getRetryPolicy supplies the conversation for kind-1 rows; when it is null, the
                // reused views keep whatever they showed before.
                Conversation conversation = item.getRetryPolicy();
                if (conversation != null) {
                    // The conversation's title is used as the line number for the lookup. The
                    // line's nickname goes into timeView, and its colour, when present, goes into
                    // both that text and the avatar circle; this kind has no default colour.
                    Account account = NumberManager.getInstance().getLineByNumber(conversation.getTitle());
                    if (account != null) {
                        conversationHolder.timeView.setText(account.getLineNickname());
                        ContactColor lineColor = account.getLineColor();
                        if (lineColor != null) {
                            String hexColor = lineColor.hexColor;
                            if (hexColor != null) {
                                conversationHolder.timeView.setTextColor(Color.parseColor(hexColor));
                                int strokeColor = Color.parseColor(hexColor);
                                int fillColor = Color.parseColor(hexColor);
                                GradientDrawable drawable = new GradientDrawable();
                                drawable.setColor(fillColor);
                                drawable.setShape(1);
                                drawable.setStroke(1, strokeColor);
                                conversationHolder.avatarView.setBackgroundDrawable(drawable);
                            }
                        }
                    }

                    // getDraft supplies the previewed message; when it is null, the subtitle, date
                    // and title are all left as they were.
                    Message2 lastMessage = conversation.getDraft();
                    if (lastMessage != null) {
                        if (lastMessage.hasEmoticon()) {
                            // A message with emoticons is converted to HTML and rendered with
                            // imageGetter, so the icons appear inline.
                            Spanned spanned = Html.fromHtml(TextFormatUtil.replaceEmoticons(lastMessage.getText()), this.imageGetter, null);
                            conversationHolder.subtitleView.setText(spanned);
                        } else {
                            String body = lastMessage.getText();
                            conversationHolder.subtitleView.setText(body);
                            // An empty body with an attachment gets a placeholder string chosen by
                            // MIME prefix, video or image; any other attachment type leaves the
                            // subtitle empty.
                            if ((body == null || body.length() == 0) && lastMessage.hasAttachment()) {
                                if (lastMessage.getMimeType().startsWith("video")) {
                                    conversationHolder.subtitleView.setText(this.context.getString(2131821610));
                                } else if (lastMessage.getMimeType().startsWith("image")) {
                                    conversationHolder.subtitleView.setText(this.context.getString(2131820937));
                                }
                            }
                        }

                        CharSequence dateText;
                        // For today, the device's 24-hour setting picks k:mm or h:mm a; any other
                        // day goes through formatSameDayTime with style 3 for both date and time,
                        // measured against the current time.
                        if (DateUtils.isToday(lastMessage.getDate())) {
                            if (DateFormat.is24HourFormat(this.context)) {
                                dateText = DateFormat.format("k:mm", lastMessage.getDate());
                            } else {
                                dateText = DateFormat.format("h:mm a", lastMessage.getDate());
                            }
                        } else {
                            dateText = DateUtils.formatSameDayTime(lastMessage.getDate(), System.currentTimeMillis(), 3, 3);
                        }

                        conversationHolder.badgeView.setText(dateText);
                        Set<PhoneNumber> participants = conversation.getParticipantSet();
                        String title = conversation.getTitle();
                        // The set is cast to HashSet and edited in place; a HashSet's iteration
                        // order is unspecified, so the joined names below have no fixed order.
                        HashSet<PhoneNumber> participantSet = (HashSet<PhoneNumber>)participants;
                        // the line's own number is not shown among the participants
                        if (participantSet.size() > 1 && title != null) {
                            // The number is removed only when more than one is present, so a set
                            // that holds just the line's own number still shows that number.
                            participantSet.remove(new PhoneNumber(title));
                        }
                        PhoneNumber singleParticipant;
                        // A single remaining number shows its contact name, or its formatted
                        // number when no name is found; the early returns skip the shared setText
                        // at the end.
                        if (participantSet.size() == 1) {
                            singleParticipant = participantSet.iterator().next();
                        } else {
                            singleParticipant = null;
                        }
                        String names;
                        if (singleParticipant != null) {
                            names = ContactResolver.getInstance().getNameForNumber(singleParticipant.getE164Number());
                            if (names == null || names.isEmpty()) {
                                conversationHolder.titleView.setText(singleParticipant.getFormattedNumber());
                                return;
                            }
                        } else {
                            // An empty set clears the title.
                            if (participantSet.size() <= 1) {
                                conversationHolder.titleView.setText(null);
                                return;
                            }

                            // Several numbers are joined with " , ", each as its contact name, or
                            // as its formatted number when getNameForNumber returns null. For
                            // example, a contact named A and an unknown number give "A , "
                            // followed by that number's formatted form.
                            Iterator<PhoneNumber> iterator = participantSet.iterator();
                            names = "";
                            while (iterator.hasNext()) {
                                PhoneNumber participant = iterator.next();
                                String contactName = ContactResolver.getInstance().getNameForNumber(participant.getE164Number());
                                if (contactName == null) {
                                    if (names.isEmpty()) {
                                        names = participant.getFormattedNumber();
                                    } else {
                                        names = new StringBuilder(names).append(" , ").append(participant.getFormattedNumber()).toString();
                                    }
                                } else if (names.isEmpty()) {
                                    names = contactName;
                                } else {
                                    names = names + " , " + contactName;
                                }
                            }
                        }

                        conversationHolder.titleView.setText(names);
                    }
                }
                return;
            }
            case 2: {
                RecentContactViewHolder contactHolder = (RecentContactViewHolder)holder;
                // getOutboundHandler supplies the voicemail for kind-2 rows; when there is none,
                // nothing is bound.
                Voicemail voicemail = item.getOutboundHandler();
                if (voicemail == null) {
                    return;
                }

                // The avatar circle and nickname colour default to #2ab9e6 and switch to the
                // line's colour when both the line and its colour exist; kinds 3 and 4 follow the
                // same pattern.
                GradientDrawable drawable = new GradientDrawable();
                int strokeColor = Color.parseColor("#2ab9e6");
                int fillColor = Color.parseColor("#2ab9e6");
                Account account = NumberManager.getInstance().getLineByNumber(voicemail.getAccountNumber());
                if (account != null) {
                    contactHolder.subtitleView.setText(account.getLineNickname());
                    ContactColor lineColor = account.getLineColor();
                    if (lineColor != null) {
                        strokeColor = Color.parseColor(lineColor.hexColor);
                        fillColor = Color.parseColor(lineColor.hexColor);
                    }
                }

                drawable.setColor(fillColor);
                drawable.setShape(1);
                drawable.setStroke(1, strokeColor);
                contactHolder.avatarView.setBackgroundDrawable(drawable);
                contactHolder.subtitleView.setTextColor(fillColor);
                // A null sender name falls back to a fixed resource string.
                String name = ContactResolver.getInstance().getMessageSenderName(voicemail);
                if (name == null) {
                    name = this.context.getResources().getString(2131821541);
                }

                contactHolder.titleView.setText(name);
                CharSequence dateText;
                if (DateUtils.isToday(voicemail.getDate())) {
                    if (DateFormat.is24HourFormat(this.context)) {
                        dateText = DateFormat.format("k:mm", voicemail.getDate());
                    } else {
                        dateText = DateFormat.format("h:mm a", voicemail.getDate());
                    }
                } else {
                    dateText = DateUtils.formatSameDayTime(voicemail.getDate(), System.currentTimeMillis(), 3, 3);
                }

                contactHolder.timeView.setText(dateText);
                // The call button is shown only when the line exists and isUpgradeNeeded returns
                // true; kinds 3 and 4 apply the same rule to their delete button and share icon.
                if (account == null || !account.isUpgradeNeeded()) {
                    contactHolder.callButton.setVisibility(8);
                } else {
                    contactHolder.callButton.setVisibility(0);
                }
                return;
            }
            case 3: {
                RecentViewHolder callHolder = (RecentViewHolder)holder;
                CallRecord call = item.getInboundHandler();
                if (call == null) {
                    return;
                }

                int callType = call.getType();
                // Subtracting one maps types 1, 2 and 3 to cases 0, 1 and 2, each with its own
                // icon; any other type clears the image by passing resource 0.
                switch (callType - 1) {
                    case 0:
                        callHolder.avatarView.setImageResource(2131165552);
                        break;
                    case 1:
                        callHolder.avatarView.setImageResource(2131165586);
                        break;
                    case 2:
                        callHolder.avatarView.setImageResource(2131165594);
                        break;
                    default:
                        callHolder.avatarView.setImageResource(0);
                }

                GradientDrawable drawable = new GradientDrawable();
                int strokeColor = Color.parseColor("#2ab9e6");
                int fillColor = Color.parseColor("#2ab9e6");
                Account account = NumberManager.getInstance().getLineByNumber(call.getAccountNumber());
                if (account != null) {
                    callHolder.numberView.setText(account.getLineNickname());
                    ContactColor lineColor = account.getLineColor();
                    if (lineColor != null) {
                        strokeColor = Color.parseColor(lineColor.hexColor);
                        fillColor = Color.parseColor(lineColor.hexColor);
                    }
                }

                drawable.setColor(fillColor);
                drawable.setShape(1);
                drawable.setStroke(1, strokeColor);
                callHolder.avatarView.setBackgroundDrawable(drawable);
                callHolder.numberView.setTextColor(fillColor);
                String number;
                // Types 1 and 3 show the from-number and every other type shows the to-number;
                // handleItemClick picks the number to dial by the same rule.
                if (call.getType() != 1 && call.getType() != 3) {
                    number = call.getToNumber();
                } else {
                    number = call.getFromNumber();
                }

                String trimmedNumber = number.trim();
                String resolvedName = ContactResolver.getInstance().getCallDisplayName(call);
                // A null resolved name, or a number that reads Anonymous in any letter case, shows
                // the fallback string instead.
                if (resolvedName == null || trimmedNumber != null && trimmedNumber.equalsIgnoreCase("Anonymous")) {
                    resolvedName = this.context.getResources().getString(2131821541);
                }

                callHolder.nameView.setText(resolvedName);
                int accentColor = AppStyles.accentColor;
                int nameColor;
                // Type-3 calls get a separate name colour from resources; all other types use the
                // dark text colour.
                if (call.getType() == 3) {
                    nameColor = this.context.getResources().getColor(2131034226);
                } else {
                    nameColor = AppStyles.darkTextColor;
                }

                callHolder.nameView.setTextColor(nameColor);
                // When no contact name is cached for the number, a CallRecord2 task is attached to
                // the holder and executed with that number. If its executor rejects the task, the
                // lookup is simply skipped for this bind.
                String cachedName = ContactResolver.getInstance().getNameForNumber(trimmedNumber);
                if (cachedName == null || cachedName.length() == 0) {
                    CallRecord2 lookupTask = new CallRecord2(callHolder);
                    callHolder.setItem(lookupTask);

                    try {
                        lookupTask.execute(new String[]{trimmedNumber});
                    } catch (RejectedExecutionException e) {
                    }
                }

                // setStatus receives the cached name even when it is null or empty.
                callHolder.setStatus(cachedName);
                CharSequence dateText;
                if (DateUtils.isToday(call.getDate())) {
                    if (DateFormat.is24HourFormat(this.context)) {
                        dateText = DateFormat.format("k:mm", call.getDate());
                    } else {
                        dateText = DateFormat.format("h:mm a", call.getDate());
                    }
                } else {
                    dateText = DateUtils.formatSameDayTime(call.getDate(), System.currentTimeMillis(), 3, 3);
                }

                callHolder.durationView.setText(dateText);
                if (account == null || !account.isUpgradeNeeded()) {
                    callHolder.deleteButton.setVisibility(8);
                } else {
                    callHolder.deleteButton.setVisibility(0);
                }
                break;
            }
            case 4: {
                VoicemailViewHolder voicemailHolder = (VoicemailViewHolder)holder;
                Voicemail voicemail = item.getOutboundHandler();
                if (voicemail == null) {
                    return;
                }

                GradientDrawable drawable = new GradientDrawable();
                int strokeColor = Color.parseColor("#2ab9e6");
                int fillColor = Color.parseColor("#2ab9e6");
                Account account = NumberManager.getInstance().getLineByNumber(voicemail.getAccountNumber());
                if (account != null) {
                    // For a voicemail with no note, when NumberManager.getColorId() returns 1, a
                    // MarkReadTask is posted to SerialWorkerThread with the line, timestamp, row
                    // position and voicemail id. This repeats on every bind until a note is set,
                    // and updateVoicemailNote takes the same position and id.
                    if (voicemail.getNote() == null) {
                        long voicemailId = voicemail.getVoicemailId();
                        long timestamp = voicemail.getTimestamp();
                        if (NumberManager.getInstance().getColorId() == 1) {
                            SerialWorkerThread.post(new MarkReadTask(account, timestamp, position, voicemailId));
                        }
                    }

                    voicemailHolder.durationText.setText(account.getLineNickname());
                    ContactColor lineColor = account.getLineColor();
                    if (lineColor != null) {
                        strokeColor = Color.parseColor(lineColor.hexColor);
                        fillColor = Color.parseColor(lineColor.hexColor);
                    }
                }

                drawable.setColor(fillColor);
                drawable.setShape(GradientDrawable.OVAL);
                drawable.setStroke(1, strokeColor);
                voicemailHolder.avatar.setBackgroundDrawable(drawable);
                voicemailHolder.durationText.setTextColor(fillColor);
                String name = ContactResolver.getInstance().getMessageSenderName(voicemail);
                if (name == null) {
                    name = this.context.getResources().getString(2131821541);
                }

                voicemailHolder.titleText.setText(name);
                CharSequence dateText;
                if (DateUtils.isToday(voicemail.getDate())) {
                    if (DateFormat.is24HourFormat(this.context)) {
                        dateText = DateFormat.format("k:mm", voicemail.getDate());
                    } else {
                        dateText = DateFormat.format("h:mm a", voicemail.getDate());
                    }
                } else {
                    dateText = DateUtils.formatSameDayTime(voicemail.getDate(), System.currentTimeMillis(), 3, 3);
                }

                voicemailHolder.dateText.setText(dateText);
                // A note shows the details area with the note text; without a note, the area is
                // hidden.
                if (voicemail.getNote() != null) {
                    voicemailHolder.detailsLayout.setVisibility(0);
                    voicemailHolder.messageText.setText(voicemail.getNote());
                } else {
                    voicemailHolder.detailsLayout.setVisibility(8);
                }

                // The elapsed and length texts both restart at 0:00 on every bind; for the playing
                // row, updateProgress further down rewrites the elapsed text.
                voicemailHolder.countText.setTextSize(2, 13.0F);
                voicemailHolder.countText.setTypeface(AppStyles.getDefaultTypeface());
                voicemailHolder.countText.setTextColor(this.context.getResources().getColor(2131034258));
                voicemailHolder.countText.setText("0:00");
                voicemailHolder.timeText.setTextSize(2, 13.0F);
                voicemailHolder.timeText.setTypeface(AppStyles.getDefaultTypeface());
                voicemailHolder.timeText.setTextColor(this.context.getResources().getColor(2131034258));
                voicemailHolder.timeText.setText("0:00");

                // The length comes from the file's metadata and is converted from ms to seconds
                // before formatting. If the file is missing, or reading its metadata fails, the
                // length stays at 0:00.
                try {
                    if (voicemail.getFile().exists()) {
                        TextView lengthView = voicemailHolder.timeText;
                        Uri uri = Uri.parse(voicemail.getFile().getAbsolutePath());
                        MediaMetadataRetriever retriever = new MediaMetadataRetriever();
                        try {
                            retriever.setDataSource(this.context, uri);
                            // The integer division drops the remainder, so 61,900 ms is formatted
                            // as 61 seconds.
                            lengthView.setText(TextFormatUtil.formatDuration(Long.parseLong(retriever.extractMetadata(9)) / 1000L));
                        } finally {
                            // The retriever is released in finally, whether or not the metadata
                            // was read.
                            retriever.release();
                        }
                    }
                } catch (IOException | RuntimeException e) {
                }

                // The bar runs from 0 to 100 until updateProgress sets its maximum to the duration
                // in ms.
                voicemailHolder.progressBar.setMax(100);
                voicemailHolder.progressBar.getProgressDrawable().setColorFilter(ThemeManager.getInstance().getColor(2131034141), PorterDuff.Mode.SRC_IN);
                voicemailHolder.progressBar.getThumb().setColorFilter(ThemeManager.getInstance().getColor(2131034141), PorterDuff.Mode.SRC_IN);
                voicemailHolder.sizeText.setTextSize(2, 16.0F);
                voicemailHolder.sizeText.setTypeface(AppStyles.getBoldTypeface());
                voicemailHolder.sizeText.setTextColor(-16777216);
                voicemailHolder.messageText.setTextSize(2, 16.0F);
                voicemailHolder.messageText.setTypeface(AppStyles.getDefaultTypeface());
                voicemailHolder.messageText.setTextColor(-16777216);
                // Notes are capped at four lines, and VisibilityUpdateTask is posted to the view's
                // queue, so it runs after this bind has set the text.
                voicemailHolder.messageText.setMaxLines(4);
                voicemailHolder.messageText.post(new VisibilityUpdateTask(voicemailHolder));
                voicemailHolder.moreText.setTextSize(2, 16.0F);
                voicemailHolder.moreText.setTypeface(AppStyles.getBoldTypeface());
                voicemailHolder.moreText.setTextColor(fillColor);
                voicemailHolder.speakerButton.setTextSize(2, 16.0F);
                voicemailHolder.speakerButton.setTypeface(AppStyles.getBoldTypeface());
                voicemailHolder.speakerButton.setTextColor(this.context.getResources().getColor(2131034258));
                // On API 31 and later, more than two available communication devices switch the
                // speaker button to a different label. Otherwise the button keeps its other label
                // and takes a theme colour while isSpeakerphoneOn returns true.
                if (this.audioDeviceManager != null && Build.VERSION.SDK_INT >= 31
                        && this.audioDeviceManager.getAvailableCommunicationDevices().size() > 2) {
                    voicemailHolder.speakerButton.setText(this.context.getString(2131820630));
                } else {
                    voicemailHolder.speakerButton.setText(this.context.getString(2131821455));
                    if (this.audioDeviceManager != null && this.audioDeviceManager.isSpeakerphoneOn()) {
                        voicemailHolder.speakerButton.setTextColor(ThemeManager.getInstance().getColor(2131034256));
                    }
                }

                voicemailHolder.speakerButton.setPadding(AppStyles.dpToPx(this.context, 8.0F), AppStyles.dpToPx(this.context, 4.0F), 0, AppStyles.dpToPx(this.context, 8.0F));
                voicemailHolder.deleteButton.setTextSize(2, 16.0F);
                voicemailHolder.deleteButton.setTypeface(AppStyles.getBoldTypeface());
                voicemailHolder.deleteButton.setTextColor(this.context.getResources().getColor(2131034226));
                voicemailHolder.deleteButton.setText(this.context.getString(2131820783));
                voicemailHolder.deleteButton.setPadding(AppStyles.dpToPx(this.context, 0.0F), AppStyles.dpToPx(this.context, 4.0F), AppStyles.dpToPx(this.context, 0.0F), AppStyles.dpToPx(this.context, 4.0F));
                voicemailHolder.callButton.setTextSize(2, 16.0F);
                voicemailHolder.callButton.setTypeface(AppStyles.getBoldTypeface());
                voicemailHolder.callButton.setTextColor(ThemeManager.getInstance().getColor(2131034141));
                voicemailHolder.callButton.setText(this.context.getString(2131820664));
                voicemailHolder.callButton.setPadding(AppStyles.dpToPx(this.context, 2.0F), AppStyles.dpToPx(this.context, 4.0F), AppStyles.dpToPx(this.context, 0.0F), AppStyles.dpToPx(this.context, 4.0F));
                // Makes the play button a 34 dp square.
                RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(AppStyles.dpToPx(this.context, 34.0F), AppStyles.dpToPx(this.context, 34.0F));
                voicemailHolder.playButton.setLayoutParams(params);
                voicemailHolder.playButton.setBackgroundColor(this.context.getResources().getColor(2131034788));
                // Binding the playing position reattaches playback to this holder and restarts the
                // tick through updateProgress; every other row is reset, so a reused view drops
                // any progress left from another row.
                if (position == this.playingPosition) {
                    this.playingHolder = voicemailHolder;
                    this.updateProgress();
                } else {
                    this.resetViewHolder(voicemailHolder);
                }

                if (account == null || !account.isUpgradeNeeded()) {
                    voicemailHolder.shareIcon.setVisibility(8);
                } else {
                    voicemailHolder.shareIcon.setVisibility(0);
                }
                break;
            }
            default:
                return;
        }

    }

    @Override
    public final int getItemCount() {
        // A null list counts as empty.
        return this.items == null ? 0 : this.items.size();
    }

    @Override
    public final int getItemViewType(int position) {
        // The entry's session state also serves as the view type, so it must be one of the kinds
        // onCreateViewHolder handles.
        return ((ConnectionState)this.items.get(position)).getSessionState();
    }

    /**
     * Appends the entries in order and sends one insert notification per entry at the new last
     * index; every element must be a ConnectionState, or the cast fails.
     */
    public final void addItems(ArrayList newItems) {
        Iterator iterator = newItems.iterator();

        while(iterator.hasNext()) {
            ConnectionState entry = (ConnectionState)iterator.next();
            this.items.add(entry);
            this.notifyItemInserted(this.items.size() - 1);
        }

    }

    public final ConnectionState getItem(int position) {
        // A negative position, such as RecyclerView.NO_POSITION, gives null; a position at or past
        // the end throws from ArrayList.
        return position >= 0 ? (ConnectionState)this.items.get(position) : null;
    }

    public final ArrayList getItems() {
        // Returns the live list, not a copy.
        return this.items;
    }

    @Override
    public final RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        LayoutInflater inflater = LayoutInflater.from(parent.getContext());
        RecyclerView.ViewHolder viewHolder;
        switch (viewType) {
            case 0: {
                View view = inflater.inflate(2131427400, parent, false);
                viewHolder = new HeaderViewHolder(view);
                break;
            }
            case 1: {
                View view = inflater.inflate(2131427489, parent, false);
                viewHolder = new ConversationViewHolder(this, view);
                break;
            }
            case 2: {
                View view = inflater.inflate(2131427491, parent, false);
                viewHolder = new RecentContactViewHolder(this, view);
                break;
            }
            case 3: {
                View view = inflater.inflate(2131427490, parent, false);
                viewHolder = new RecentViewHolder(this, view);
                break;
            }
            case 4: {
                View view = inflater.inflate(2131427487, parent, false);
                viewHolder = new VoicemailViewHolder(this, view);
                break;
            }
            default:
                viewHolder = null;
        }

        return viewHolder;
    }

    @Override
    public final void onViewRecycled(RecyclerView.ViewHolder holder) {
        if (this.playingPosition == holder.getAdapterPosition() && holder instanceof VoicemailViewHolder) {
            VoicemailViewHolder current = this.playingHolder;
            if (current != null) {
                this.resetViewHolder(current);
                this.playingHolder = null;
            }
        }

    }

    /**
     * Null is ignored. The queued tick is removed only when holder is the playing one, so
     * resetting any other row leaves the playback updates running.
     */
    final void resetViewHolder(VoicemailViewHolder holder) {
        if (holder != null) {
            if (holder == this.playingHolder) {
                this.handler.removeMessages(1845);
            }

            holder.progressBar.setEnabled(false);
            holder.progressBar.setProgress(0);
            holder.countText.setText("0:00");
            holder.playButton.setImageDrawable(ThemeManager.getInstance().getDrawable(2131165597));
        }
    }

    /**
     * Clears the selection and releases the player if one exists; with no player, it only clears
     * the selection.
     */
    final void stopPlayback() {
        this.selectedPosition = -1;
        if (this.mediaPlayer != null) {
            this.releasePlayer();
        }
    }

    /**
     * The call button of a voicemail row: playback stops and the caller is called back on the
     * voicemail's line.
     */
    static void stopAll(RecentAdapter adapter, ConnectionState state) {
        adapter.stopPlayback();
        Voicemail voicemail = state.getOutboundHandler();
        // Playback and audio focus are released before the call starts; a voicemail without a
        // contact stops playback but places no call, and host must be a RecentFragment.
        if (voicemail.getContact() != null) {
            CallManager.getInstance().placeCall(voicemail.getContact().getE164Number(), voicemail.getAccountNumber(), ((RecentFragment) adapter.host).getActivity());
        }
    }

    /**
     * Sets the note only if the entry at position still holds a voicemail with the given id, so a
     * result for a row that has moved or changed is dropped. The rebind then shows the note and
     * stops posting MarkReadTask for that voicemail.
     */
    public final void updateVoicemailNote(int position, String note, long voicemailId) {
        Voicemail voicemail = ((ConnectionState)this.items.get(position)).getOutboundHandler();
        if (voicemail != null && voicemail.getVoicemailId() == voicemailId) {
            voicemail.setNote(note);
            this.notifyItemChanged(position);
        }
    }

    /**
     * Finds the object behind the clicked row from its session state and acts on its class. A
     * voicemail opens VoicemailPlayerActivity with its id and relaunchActivity set to false; a
     * call record may dial back; a conversation opens ConversationActivity with its thread id.
     * Header rows and null targets do nothing, and adapter.host must be a RecentFragment.
     */
    static void handleItemClick(RecentAdapter adapter, ConnectionState item) {
        Object target;
        switch (item.getSessionState()) {
            case 1:
                target = item.getRetryPolicy();
                break;
            case 2:
            case 4:
                target = item.getOutboundHandler();
                break;
            case 3:
                target = item.getInboundHandler();
                break;
            default:
                target = null;
        }

        if (target != null) {
            RecentFragment fragment = (RecentFragment)adapter.host;
            Intent intent;
            if (target instanceof Voicemail) {
                Voicemail voicemail = (Voicemail)target;
                intent = new Intent(fragment.getActivity(), VoicemailPlayerActivity.class);
                intent.putExtra(IntentExtras.VOICEMAIL_ID, voicemail.getVoicemailId());
                intent.putExtra("relaunchActivity", false);
                fragment.startActivity(intent);
            } else if (target instanceof CallRecord) {
                CallRecord call = (CallRecord)target;
                String number;
                if (call.getType() != 1 && call.getType() != 3) {
                    number = call.getToNumber();
                } else {
                    number = call.getFromNumber();
                }

                // No call is attempted for an empty or Anonymous number, or while CallManager
                // reports that the user is already placing a call.
                if (number != null && number.length() != 0 && !CallManager.getInstance().isUserPlacingCall()
                        && !number.equalsIgnoreCase("Anonymous")) {
                    String title;
                    String message;
                    String positiveText;
                    DialogInterface.OnClickListener positiveListener;
                    String negativeText;
                    DialogInterface.OnClickListener negativeListener;
                    // Airplane mode without Wi-Fi leads to a dialog whose positive button is
                    // handled by AirplaneModeSettingsListener3. Airplane mode with Wi-Fi, while
                    // getCellVoiceOnly is set, leads to a second dialog. In any other state, the
                    // call is placed when CallStateChecker reports idle; otherwise
                    // showCallUnavailable is called when the activity is a Line2Activity.
                    if (AppKeyProvider.isAirplaneModeOn(fragment.getActivity()) && !AppKeyProvider.isWifiConnected(fragment.getActivity())) {
                        title = fragment.getString(2131820665);
                        message = fragment.getString(2131821520);
                        positiveText = fragment.getString(2131821426);
                        positiveListener = new AirplaneModeSettingsListener3(fragment);
                        negativeText = fragment.getString(2131821240);
                        negativeListener = new DismissDialogListener3();
                    } else if (AppKeyProvider.isAirplaneModeOn(fragment.getActivity()) && AppKeyProvider.isWifiConnected(fragment.getActivity()) && AppPreferences.getInstance().getCellVoiceOnly()) {
                        title = fragment.getString(2131820665);
                        message = fragment.getString(2131821494);
                        positiveText = fragment.getString(2131821426);
                        positiveListener = new SettingsDialogListener(fragment, 1);
                        negativeText = fragment.getString(2131821240);
                        negativeListener = new NoOpDismissListener(fragment, 1);
                    } else {
                        if (CallStateChecker.isIdle()) {
                            CallManager.getInstance().placeCall(number, call.getAccountNumber(), fragment.getActivity());
                            return;
                        }

                        if (fragment.requireActivity() instanceof Line2Activity) {
                            ((Line2Activity)fragment.requireActivity()).showCallUnavailable();
                        }

                        return;
                    }

                    // Both dialog branches end here, showing the texts and listeners chosen above.
                    DialogFactory.createStringDialog(title, message, positiveText, positiveListener, negativeText, negativeListener, fragment.getActivity()).show();
                }
            } else if (target instanceof Conversation) {
                Conversation conversation = (Conversation)target;
                intent = new Intent(fragment.getActivity(), ConversationActivity.class);
                int threadId = conversation.getThreadId();
                intent.putExtra(IntentExtras.THREAD_ID, threadId);
                fragment.startActivity(intent);
            }
        }

    }

}
