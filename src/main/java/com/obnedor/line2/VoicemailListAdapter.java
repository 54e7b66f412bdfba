/*
 * RecyclerView adapter for the voicemail list that also plays voicemail audio inline. Each row's
 * view type is its voicemail's status: 2 gets a compact ContactViewHolder row and 4 gets a
 * VoicemailViewHolder2 with player controls, transcript and length. Playback state is shared
 * through mediaPlayer, playingPosition and currentHolder. startPlayback prepares and starts the
 * player, updateProgress and handleMessage repeat a 100 ms progress tick while it plays, and
 * stopPlayback or releasePlayer tear it down and reset the row. On API 31 and later the adapter
 * also listens for communication-device changes.
 */
package com.obnedor.line2;

import android.app.Activity;
import android.content.Context;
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
import android.text.format.DateFormat;
import android.text.format.DateUtils;
import android.view.LayoutInflater;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.content.ContextCompat;
import androidx.core.content.FileProvider;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;

import app.api.SerialWorkerThread;
import app.database.CommDeviceListener;
import app.database.ContactColor;
import app.database.ContactResolver;
import app.database.IntentExtras;
import app.database.Voicemail;
import app.database.VoicemailListener;
import app.ui.AppStyles;
import com.obnedor.line2.util.DeviceQuirks;
import com.obnedor.line2.util.CallAudioManager;
import com.obnedor.line2.util.TextFormatUtil;
import app.theme.ThemeManager;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

public final class VoicemailListAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> implements Handler.Callback {

    /**
     * The context must be an Activity, because stopPlayback casts it to clear a window flag. Both
     * positions start at -1, meaning no row.
     */
    public VoicemailListAdapter(FragmentActivity context, VoicemailListener voicemailFragment) {
        this.context = context;
        fragment = voicemailFragment;
        playingPosition = -1;
        selectedPosition = -1;
        voicemails = new ArrayList();
        // Handler(Callback) binds to the looper of the constructing thread, so progress ticks run
        // on that thread, normally the UI thread.
        handler = new Handler(this);
        audioFocus = NumberManager.getInstance().getAudioHelper();
        // The listener is registered only on API 31 and later, and only when an audio helper
        // exists.
        if (audioFocus != null && Build.VERSION.SDK_INT >= 31) {
            deviceListener = new CommDeviceListener(this);
            audioFocus.addCommunicationDeviceListener(ContextCompat.getMainExecutor(context), deviceListener);
        }
    }

    @Override
    public int getItemCount() {
        // A null list counts as empty.
        return voicemails == null ? 0 : voicemails.size();
    }

    @Override
    public int getItemViewType(int position) {
        // The status is the view type, so only statuses 2 and 4 get a holder from
        // onCreateViewHolder.
        return voicemails.get(position).getStatus();
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        Voicemail voicemail = voicemails.get(position);
        switch (getItemViewType(position)) {
            case 2:
                ContactViewHolder voicemailViewHolder2 = (ContactViewHolder) holder;
                // Fill and stroke both start at the same default and change only together, so the
                // avatar is always one solid colour.
                if (voicemail == null) {
                    return;
                }
                GradientDrawable background = new GradientDrawable();
                int border = Color.parseColor("#2ab9e6");
                int circle = Color.parseColor("#2ab9e6");
                // The line is looked up by the value of getAccountNumber(); if no line matches, the
                // default blue colour is kept and no nickname is set.
                Account account = NumberManager.getInstance().getLineByNumber(voicemail.getAccountNumber());
                if (account != null) {
                    voicemailViewHolder2.timeView.setText(account.getLineNickname());
                    ContactColor color = account.getLineColor();
                    if (color != null) {
                        border = Color.parseColor(color.hexColor);
                        circle = Color.parseColor(color.hexColor);
                    }
                }
                background.setColor(circle);
                // Shape 1 is GradientDrawable.OVAL, so the avatar is a circle with a 1 px stroke
                // in the same colour as its fill.
                background.setShape(1);
                background.setStroke(1, border);
                voicemailViewHolder2.avatarView.setBackgroundDrawable(background);
                voicemailViewHolder2.timeView.setTextColor(circle);
                ContactResolver resolver = ContactResolver.getInstance();
                String name = resolver.getMessageSenderName(voicemail);
                if (name == null) {
                    // A sender with no resolved name is shown with the unknown-number string.
                    name = context.getResources().getString(R.string.text_dialog_unknown_number);
                }
                voicemailViewHolder2.nameView.setText(name);
                // A voicemail from today shows only its time: 14:05 with a 24-hour clock, or 2:05
                // PM otherwise. Older ones go through formatSameDayTime with SHORT (3) styles,
                // which gives a date because the day differs from now.
                CharSequence formattedDate = DateUtils.isToday(voicemail.getDate()) ? DateFormat.is24HourFormat(context) ? DateFormat.format("k:mm", voicemail.getDate()) : DateFormat.format("h:mm a", voicemail.getDate()) : DateUtils.formatSameDayTime(voicemail.getDate(), System.currentTimeMillis(), 3, 3);
                voicemailViewHolder2.detailView.setText(formattedDate);
                voicemailViewHolder2.setSelectedStyle(voicemail.isUnread());
                // The play button shows only when a line matched and isUpgradeNeeded() is true. 8
                // is View.GONE and 0 is View.VISIBLE.
                if (account == null || !account.isUpgradeNeeded()) {
                    voicemailViewHolder2.playButton.setVisibility(8);
                } else {
                    voicemailViewHolder2.playButton.setVisibility(0);
                }
                return;
            case 4:
                VoicemailViewHolder2 viewHolder = (VoicemailViewHolder2) holder;
                if (voicemail == null) {
                    return;
                }
                GradientDrawable background2 = new GradientDrawable();
                int border2 = Color.parseColor("#2ab9e6");
                int circle2 = Color.parseColor("#2ab9e6");
                final Account account2 = NumberManager.getInstance().getLineByNumber(voicemail.getAccountNumber());
                if (account2 != null) {
                    // When a voicemail has no note, a line matched and getColorId() is 1, a
                    // MarkReadTask is posted to the serial worker with the account, timestamp,
                    // position and id. This happens on every bind of such a row.
                    if (voicemail.getNote() == null) {
                        final long recordId = voicemail.getVoicemailId();
                        final long time = voicemail.getTimestamp();
                        if (NumberManager.getInstance().getColorId() == 1) {
                            SerialWorkerThread.post(new MarkReadTask(account2, time, position, recordId));
                        }
                    }
                    viewHolder.numberText.setText(account2.getLineNickname());
                    ContactColor color2 = account2.getLineColor();
                    if (color2 != null) {
                        border2 = Color.parseColor(color2.hexColor);
                        circle2 = Color.parseColor(color2.hexColor);
                    }
                }
                background2.setColor(circle2);
                background2.setShape(1);
                background2.setStroke(1, border2);
                viewHolder.callerImage.setBackgroundDrawable(background2);
                viewHolder.numberText.setTextColor(circle2);
                ContactResolver resolver2 = ContactResolver.getInstance();
                String name2 = resolver2.getMessageSenderName(voicemail);
                if (name2 == null) {
                    name2 = context.getResources().getString(R.string.text_dialog_unknown_number);
                }
                viewHolder.nameText.setText(name2);
                CharSequence formattedDate2 = DateUtils.isToday(voicemail.getDate()) ? DateFormat.is24HourFormat(context) ? DateFormat.format("k:mm", voicemail.getDate()) : DateFormat.format("h:mm a", voicemail.getDate()) : DateUtils.formatSameDayTime(voicemail.getDate(), System.currentTimeMillis(), 3, 3);
                viewHolder.dateText.setText(formattedDate2);
                // The transcript block is shown only when the voicemail has a note.
                if (voicemail.getNote() != null) {
                    viewHolder.transcriptLayout.setVisibility(0);
                    viewHolder.transcriptBody.setText(voicemail.getNote());
                } else {
                    viewHolder.transcriptLayout.setVisibility(8);
                }
                // Text-size unit 2 is COMPLEX_UNIT_SP, used for every size in this bind.
                viewHolder.durationText.setTextSize(2, 13.0f);
                viewHolder.durationText.setTypeface(AppStyles.getDefaultTypeface());
                viewHolder.durationText.setTextColor(context.getResources().getColor(R.color.color_primary_text));
                viewHolder.durationText.setText("0:00");
                viewHolder.typeText.setTextSize(2, 13.0f);
                viewHolder.typeText.setTypeface(AppStyles.getDefaultTypeface());
                viewHolder.typeText.setTextColor(context.getResources().getColor(R.color.color_primary_text));
                viewHolder.typeText.setText("0:00");
                // The length label is filled from the file's metadata only if the file exists. Key
                // 9 is METADATA_KEY_DURATION in milliseconds, so 125000 ms becomes 125 seconds.
                // A failure to read the metadata leaves the label at 0:00.
                try {
                    if (voicemail.getFile().exists()) {
                        Uri uri = Uri.parse(voicemail.getFile().getAbsolutePath());
                        MediaMetadataRetriever metadataRetriever = new MediaMetadataRetriever();
                        try {
                            metadataRetriever.setDataSource(context, uri);
                            String durationMillis = metadataRetriever.extractMetadata(9);
                            if (durationMillis != null) {
                                viewHolder.typeText.setText(TextFormatUtil.formatDuration(Long.parseLong(durationMillis) / 1000));
                            }
                        } finally {
                            // The finally block frees the retriever even when setDataSource or
                            // extractMetadata throws.
                            metadataRetriever.release();
                        }
                    }
                } catch (IOException | RuntimeException ex) {
                    // no-op
                }
                // The 0–100 scale lasts only until updateProgress sets the max to the player's
                // duration in milliseconds for the playing row.
                viewHolder.seekBar.setMax(100);
                viewHolder.seekBar.getProgressDrawable().setColorFilter(ThemeManager.getInstance().getColor(R.color.color_accent), PorterDuff.Mode.SRC_IN);
                viewHolder.seekBar.getThumb().setColorFilter(ThemeManager.getInstance().getColor(R.color.color_accent), PorterDuff.Mode.SRC_IN);
                viewHolder.transcriptText.setTextSize(2, 16.0f);
                viewHolder.transcriptText.setTypeface(AppStyles.getBoldTypeface());
                // -16777216 is 0xFF000000, opaque black.
                viewHolder.transcriptText.setTextColor(-16777216);
                viewHolder.transcriptBody.setTextSize(2, 16.0f);
                viewHolder.transcriptBody.setTypeface(AppStyles.getDefaultTypeface());
                viewHolder.transcriptBody.setTextColor(-16777216);
                viewHolder.transcriptBody.setMaxLines(4);
                // After the body is capped at four lines, VoicemailTask with code 1 is queued on
                // the view, so it runs after this bind returns.
                viewHolder.transcriptBody.post(new VoicemailTask(1, this, viewHolder));
                final VoicemailViewHolder2 voicemail3 = viewHolder;
                viewHolder.expandText.setTextSize(2, 16.0f);
                viewHolder.expandText.setTypeface(AppStyles.getBoldTypeface());
                viewHolder.expandText.setTextColor(circle2);
                voicemail3.speakerText.setTextSize(2, 16.0f);
                voicemail3.speakerText.setTypeface(AppStyles.getBoldTypeface());
                voicemail3.speakerText.setTextColor(context.getResources().getColor(R.color.color_primary_text));
                // Below API 31, with no audio helper, or with at most two communication devices,
                // the control is a plain speaker label, tinted when the speakerphone is on. With
                // three or more devices, it offers switching the audio output.
                if (Build.VERSION.SDK_INT < 31 || audioFocus == null || audioFocus.getAvailableCommunicationDevices().size() <= 2) {
                    voicemail3.speakerText.setText(context.getString(R.string.title_speaker));
                    if (audioFocus != null && audioFocus.isSpeakerphoneOn()) {
                        voicemail3.speakerText.setTextColor(ThemeManager.getInstance().getColor(R.color.colorSecondary));
                    }
                } else {
                    voicemail3.speakerText.setText(context.getString(R.string.title_text_switch_audio));
                }
                voicemail3.speakerText.setPadding(AppStyles.dpToPx(context, 8.0f), AppStyles.dpToPx(context, 4.0f), 0, AppStyles.dpToPx(context, 8.0f));
                voicemail3.callBackText.setTextSize(2, 16.0f);
                voicemail3.callBackText.setTypeface(AppStyles.getBoldTypeface());
                voicemail3.callBackText.setTextColor(context.getResources().getColor(R.color.color_label_text));
                voicemail3.callBackText.setText(context.getString(R.string.button_text_call_back));
                voicemail3.callBackText.setPadding(AppStyles.dpToPx(context, 0.0f), AppStyles.dpToPx(context, 4.0f), AppStyles.dpToPx(context, 0.0f), AppStyles.dpToPx(context, 4.0f));
                voicemail3.typeText.setTextSize(2, 16.0f);
                voicemail3.typeText.setTypeface(AppStyles.getBoldTypeface());
                voicemail3.typeText.setTextColor(ThemeManager.getInstance().getColor(R.color.color_accent));
                voicemail3.typeText.setText(context.getString(R.string.voicemail));
                voicemail3.typeText.setPadding(AppStyles.dpToPx(context, 2.0f), AppStyles.dpToPx(context, 4.0f), AppStyles.dpToPx(context, 0.0f), AppStyles.dpToPx(context, 4.0f));
                RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(AppStyles.dpToPx(context, 34.0f), AppStyles.dpToPx(context, 34.0f));
                voicemail3.playButton.setLayoutParams(layoutParams);
                voicemail3.playButton.setBackgroundColor(context.getResources().getColor(R.color.disabled_color));
                // Only the row at playingPosition is tied to the live player: binding it makes it
                // currentHolder and refreshes progress at once. Every other row is reset so a
                // recycled view does not show stale progress.
                if (position == playingPosition) {
                    currentHolder = voicemail3;
                    updateProgress();
                } else {
                    resetHolder(voicemail3);
                }
                voicemail3.applyReadStyle(voicemail.isUnread());
                if (account2 == null || !account2.isUpgradeNeeded()) {
                    voicemail3.shareIcon.setVisibility(8);
                    return;
                } else {
                    voicemail3.shareIcon.setVisibility(0);
                    return;
                }
            // Any other status binds nothing.
            default:
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        LayoutInflater layoutInflater = LayoutInflater.from(parent.getContext());
        RecyclerView.ViewHolder viewHolder = null;
        // Any view type other than 2 or 4 yields null.
        switch (viewType) {
            case 2:
                viewHolder = new ContactViewHolder(this, layoutInflater.inflate(R.layout.layout_recipient_row, parent, false));
                break;
            case 4:
                viewHolder = new VoicemailViewHolder2(this, layoutInflater.inflate(R.layout.voicemail_detail_view, parent, false));
                break;
            default:
                break;
        }
        return viewHolder;
    }

    @Override
    public void onViewRecycled(RecyclerView.ViewHolder holder) {
        // When the playing row's view is recycled, its controls are reset and the progress tick
        // stops, because resetHolder removes messages for currentHolder. The player itself keeps
        // running.
        if (playingPosition == holder.getAdapterPosition() && holder instanceof VoicemailViewHolder2 && currentHolder != null) {
            resetHolder(currentHolder);
            currentHolder = null;
        }
    }

    /**
     * Any failure is logged and leaves mediaPlayer released and null. Marking the
     * voicemail refreshed happens only after prepare() succeeds.
     */
    private void preparePlayer(Voicemail voicemail) {
        try {
            mediaPlayer = new MediaPlayer();
            // The stream type is set before setDataSource and prepare, since MediaPlayer takes it
            // into account only before preparing.
            mediaPlayer.setAudioStreamType(audioStreamType);
            mediaPlayer.reset();
            mediaPlayer.setDataSource(voicemail.getFile().getAbsolutePath());
            mediaPlayer.prepare();
            MessageManager.getInstance().refreshVoicemailsFrom(voicemail.getVoicemailId(), NumberManager.getInstance().getActiveNumber());
        } catch (Exception ex) {
            ex.printStackTrace();
            if (mediaPlayer != null) {
                mediaPlayer.release();
                mediaPlayer = null;
            }
        }
    }

    /**
     * Does nothing when no player exists. The row is reset first, which removes pending progress
     * ticks, and only then is the player released and nulled, so no tick reads a cleared player.
     */
    void stopPlayback() {
        if (mediaPlayer == null) {
            return;
        } else {
            if (currentHolder != null) {
                resetHolder(currentHolder);
            }
            if (mediaPlayer.isPlaying()) {
                mediaPlayer.stop();
            }
            if (audioFocus != null) {
                audioFocus.abandonAudioFocus(audioFocusListener);
            }
            mediaPlayer.release();
            mediaPlayer = null;
            // Flag 128 is FLAG_KEEP_SCREEN_ON; clearing it lets the screen time out again once
            // playback stops.
            playingPosition = -1;
            ((Activity) context).getWindow().clearFlags(128);
        }
    }

    void releasePlayer() {
        // selectedPosition is cleared even when nothing is playing.
        selectedPosition = -1;
        if (mediaPlayer != null) {
            stopPlayback();
        }
    }

    void resetHolder(VoicemailViewHolder2 viewHolder) {
        if (viewHolder != null) {
            if (viewHolder == currentHolder) {
                // Progress ticks are removed only for the live row; 0x735 is the message code that
                // updateProgress and handleMessage also use.
                handler.removeMessages(0x735);
            }
            viewHolder.seekBar.setEnabled(false);
            viewHolder.seekBar.setProgress(0);
            viewHolder.durationText.setText("0:00");
            viewHolder.playButton.setImageDrawable(ThemeManager.getInstance().getDrawable(R.drawable.ic_play));
        }
    }

    /**
     * Delegates to the Context overload using the adapter's context.
     */
    static void forwardVoicemail(VoicemailListAdapter adapter, Voicemail voicemail) {
        forwardVoicemail(adapter.context, voicemail);
    }

    /**
     * Opens the compose screen with the voicemail audio as the attachment.
     */
    static void forwardVoicemail(Context context, Voicemail voicemail) {
        Intent intent = new Intent(context, ComposeMessageActivity.class);
        try {
            // The file is exposed through the FileProvider authority "<package>.fileprovider", and
            // FLAG_GRANT_READ_URI_PERMISSION lets the compose screen read it.
            intent.putExtra(IntentExtras.EXTRA_SHARED_URI, FileProvider.getUriForFile(context, context.getPackageName() + ".fileprovider", voicemail.getFile()));
        } catch (IOException e) {
            // On failure a long toast is shown and nothing is launched.
            Toast.makeText(context, 2131821544, Toast.LENGTH_LONG).show();
            return;
        }
        intent.putExtra(IntentExtras.EXTRA_SHARED_MIME_TYPE, "audio/mpeg");
        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        context.startActivity(intent);
    }

    void refresh() {
        notifyDataSetChanged();
    }

    public Voicemail getVoicemailAt(int position) {
        // Returns null for a negative or too-large position and for a null or empty list.
        if (position >= 0 && voicemails != null && voicemails.size() > 0 && position < voicemails.size()) {
            return voicemails.get(position);
        }
        return null;
    }

    public void updateTranscript(int position, String newTranscript, long callRecordId) {
        // get() requires an in-range position. The id check skips the update when that position
        // now holds a different voicemail.
        Voicemail voicemail = voicemails.get(position);
        if (voicemail != null && voicemail.getVoicemailId() == callRecordId) {
            voicemail.setNote(newTranscript);
            notifyItemChanged(position);
        }
    }

    static void startPlayback(VoicemailListAdapter adapter, Voicemail voicemail) {
        adapter.preparePlayer(voicemail);
        // A second prepare is tried only when the first left mediaPlayer null. preparePlayer
        // leaves mediaPlayer null on any failure; if the retry also fails, playback is skipped.
        if (adapter.mediaPlayer == null) {
            adapter.preparePlayer(voicemail);
        }
        if (adapter.mediaPlayer == null) {
            return;
        }
        // The listeners are attached only after a successful prepare, and audio focus is requested
        // with the same stream type before start.
        adapter.mediaPlayer.setOnCompletionListener(new PlaybackCompletionListener(adapter, voicemail));
        adapter.mediaPlayer.setOnErrorListener(new MediaErrorListener(adapter));
        if (adapter.audioFocus != null) {
            adapter.audioFocus.requestAudioFocus(adapter.audioFocusListener, audioStreamType, 2);
        }
        adapter.mediaPlayer.start();
    }

    /**
     * Requires non-null mediaPlayer and currentHolder. It sets the bar's max to the real duration,
     * which handleMessage does not set.
     */
    void updateProgress() {
        int duration = mediaPlayer.getDuration();
        int currentPosition = mediaPlayer.getCurrentPosition();
        currentHolder.seekBar.setMax(duration);
        currentHolder.seekBar.setProgress(currentPosition);
        currentHolder.seekBar.setEnabled(true);
        // Example: 125400 ms gives 2 minutes, and 125 − 120 = 5 seconds, so the label reads
        // "02:05".
        long minutes = TimeUnit.MILLISECONDS.toMinutes((long) currentPosition);
        long seconds = TimeUnit.MILLISECONDS.toSeconds((long) currentPosition) - TimeUnit.MINUTES.toSeconds(TimeUnit.MILLISECONDS.toMinutes((long) currentPosition));
        // Each part is zero-padded to two digits; 100 minutes or more prints every digit.
        currentHolder.durationText.setText((minutes > 9 ? String.valueOf(minutes) : "0" + String.valueOf(minutes)) + ":" + (seconds > 9 ? String.valueOf(seconds) : "0" + String.valueOf(seconds)));
        // While playing, the next tick is scheduled 100 ms ahead and the pause icon is shown.
        // Otherwise the loop is stopped and the play icon is shown.
        if (mediaPlayer.isPlaying()) {
            handler.sendEmptyMessageDelayed(0x735, 100);
            currentHolder.playButton.setImageDrawable(ThemeManager.getInstance().getDrawable(R.drawable.ic_pause));
            return;
        }
        handler.removeMessages(0x735);
        currentHolder.playButton.setImageDrawable(ThemeManager.getInstance().getDrawable(R.drawable.ic_play));
    }

    @Override
    public boolean handleMessage(Message message) {
        // Handles only the progress code and returns true for it; every other message returns
        // false. It updates the position and label but not the bar's max.
        switch (message.what) {
            // Periodic playback progress update
            case 0x735:
                int duration = mediaPlayer.getDuration();
                int currentPosition = mediaPlayer.getCurrentPosition();
                currentHolder.seekBar.setProgress(currentPosition);
                long minutes = TimeUnit.MILLISECONDS.toMinutes((long) currentPosition);
                long seconds = TimeUnit.MILLISECONDS.toSeconds((long) currentPosition) - TimeUnit.MINUTES.toSeconds(TimeUnit.MILLISECONDS.toMinutes((long) currentPosition));
                currentHolder.durationText.setText((minutes > 9 ? String.valueOf(minutes) : "0" + String.valueOf(minutes)) + ":" + (seconds > 9 ? String.valueOf(seconds) : "0" + String.valueOf(seconds)));
                // It reschedules every time. The loop ends only when resetHolder or updateProgress
                // removes the pending message.
                handler.sendEmptyMessageDelayed(0x735, 100);
                return true;
        }
        return false;
    }

    static void openPlayer(VoicemailListAdapter adapter, Voicemail voicemail) {
        // The listener passed to the constructor must be a VoicemailFragment here.
        VoicemailFragment voicemailFragment = (VoicemailFragment) adapter.fragment;
        Intent intent = new Intent(voicemailFragment.getActivity(), VoicemailPlayerActivity.class);
        intent.putExtra(IntentExtras.EXTRA_VOICEMAIL_ID, voicemail.getVoicemailId());
        intent.putExtra("relaunchActivity", false);
        voicemailFragment.startActivity(intent);
    }

    /**
     * Stops playback first. An empty label posts AccountSyncTask with code 1, and any other label
     * posts VoiceReplyTask with that label and code 2. label must not be null.
     */
    public final void loadLabel(final TextView labelView, final String label) {
        releasePlayer();
        if (label.isEmpty()) {
            Line2App.postToBackground(new AccountSyncTask(1, this, labelView));
        }else{
            Line2App.postToBackground(new VoiceReplyTask(this, label, labelView, 2));
        }
    }

    /**
     * Same pattern as loadLabel: an empty filter posts ContactListLoader with code 1, and any
     * other value posts ContactLookupTask with the filter.
     */
    public void loadCallerText(TextView callerText, String call) {
        releasePlayer();
        if (call.isEmpty()) {
            Line2App.postToBackground(new ContactListLoader(1, this, callerText));
        }else{
            Line2App.postToBackground(new ContactLookupTask(this, call, callerText));
        }
    }

    Context context;
    VoicemailListener fragment;
    CallAudioManager audioFocus;
    CommDeviceListener deviceListener;
    /**
     * -1 means no row is playing.
     */
    int playingPosition;
    int selectedPosition;
    MediaPlayer mediaPlayer;
    List<Voicemail> voicemails;
    public static final int audioStreamType;
    public boolean playbackEnabled;
    AudioManager.OnAudioFocusChangeListener audioFocusListener;
    /**
     * The row bound to the live player, or null when none is shown.
     */
    VoicemailViewHolder2 currentHolder;
    private Handler handler;

    static {
        // Fixed once at class load. 3 is STREAM_MUSIC, used when DeviceQuirks.speakerMode is set;
        // otherwise the voice-call stream is used. The same stream is used by the player and by
        // the audio-focus request.
        audioStreamType = DeviceQuirks.speakerMode ? 3 : AudioManager.STREAM_VOICE_CALL;
    }

    {
        // Instance initializers run before the constructor body, so audioFocus is nulled here and
        // then assigned in the constructor. The focus listener therefore exists before any
        // playback can start.
        audioFocus = null;
        playbackEnabled = true;
        audioFocusListener = new AudioFocusListener(this);
    }
}
