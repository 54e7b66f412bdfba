/*
 * Binds one voicemail row in RecentAdapter and handles every click and seek on it. Playback state
 * is shared through the adapter: its MediaPlayer, the playing position and holder, the audio
 * manager and its focus listener. Because of this, only one row plays at a time, and starting a
 * new row resets the old one first. The speaker button switches audio output in one of two ways,
 * depending on the API level and the number of communication devices. The callback button may show
 * an airplane-mode dialog before it places a call.
 */
package com.obnedor.line2;

import android.app.Activity;
import android.media.AudioDeviceInfo;
import android.media.AudioManager;
import android.os.Build;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import app.database.AppPreferences;
import app.database.ConnectionState;
import app.database.Voicemail;

import com.obnedor.line2.telephone.CallManager;
import com.obnedor.line2.util.DialogFactory;
import com.obnedor.line2.util.AppKeyProvider;

import app.support.CallStateChecker;

import app.theme.ThemeManager;

/**
 * Serves as the click listener for all of its own buttons and the seek listener for its progress
 * bar, and tells them apart by view id in onClick.
 */
public final class VoicemailViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener, SeekBar.OnSeekBarChangeListener {

    final RecentAdapter adapter;
    ImageView avatar;
    ImageView shareIcon;
    private ImageView forwardIcon;
    private ImageView callIcon;
    ImageButton playButton;
    TextView titleText;
    TextView durationText;
    TextView dateText;
    TextView countText;
    TextView timeText;
    TextView speakerButton;
    TextView deleteButton;
    TextView callButton;
    SeekBar progressBar;
    LinearLayout detailsLayout;
    TextView sizeText;
    TextView messageText;
    TextView moreText;

    public VoicemailViewHolder(final RecentAdapter adapter, final View itemView) {
        super(itemView);

        this.adapter = adapter;
        // lets onClick tell a click on the row itself apart
        itemView.setId(961);

        avatar = itemView.findViewById(R.id.uri_preview_image);
        shareIcon = itemView.findViewById(R.id.share_button);
        forwardIcon = itemView.findViewById(R.id.forward_button);
        callIcon = itemView.findViewById(R.id.call_button);
        playButton = itemView.findViewById(R.id.playButton);
        titleText = itemView.findViewById(R.id.titleText);
        durationText = itemView.findViewById(R.id.call_duration);
        dateText = itemView.findViewById(R.id.number);
        countText = itemView.findViewById(R.id.countText);
        timeText = itemView.findViewById(R.id.timestamp);
        speakerButton = itemView.findViewById(R.id.speakerphone_button);
        // getAvailableCommunicationDevices exists only from API 31. With more than two devices,
        // the button is labelled as a routing chooser rather than a speaker toggle, which matches
        // what onClick does for that case.
        if (adapter.audioDeviceManager != null && Build.VERSION.SDK_INT >= 31 && adapter.audioDeviceManager.getAvailableCommunicationDevices().size() > 2) {
            speakerButton.setText(Line2App.getInstance().getResources().getString(R.string.audio_routing_small));
        }
        else {
            speakerButton.setText(Line2App.getInstance().getResources().getString(R.string.speakerphone_button_label));
        }
        deleteButton = itemView.findViewById(R.id.deleteButton);
        callButton = itemView.findViewById(R.id.ccButton);
        progressBar = itemView.findViewById(R.id.progressBar);
        detailsLayout = itemView.findViewById(R.id.voicemailDetailsLayout);
        sizeText = itemView.findViewById(R.id.size);
        messageText = itemView.findViewById(R.id.messageText);
        moreText = itemView.findViewById(R.id.moreText);

        shareIcon.setImageDrawable(ThemeManager.getInstance().getDrawable(R.drawable.sharing_icon));
        forwardIcon.setImageDrawable(ThemeManager.getInstance().getDrawable(R.drawable.ic_forward));
        callIcon.setImageDrawable(ThemeManager.getInstance().getDrawable(R.drawable.phone_icon));
        playButton.setImageDrawable(ThemeManager.getInstance().getDrawable(R.drawable.player__grey_play__light));

        // The share icon is shown only when the current line's plan includes voicemail.
        if (NumberManager.getInstance().getCurrentLine().getPlan().includesVoicemail) {
            shareIcon.setVisibility(View.VISIBLE);
        } else {
            shareIcon.setVisibility(View.GONE);
        }

        progressBar.setOnSeekBarChangeListener(this);
        speakerButton.setOnClickListener(this);

        itemView.setOnClickListener(this);
        shareIcon.setOnClickListener(this);
        forwardIcon.setOnClickListener(this);
        callIcon.setOnClickListener(this);
        playButton.setOnClickListener(this);
        deleteButton.setOnClickListener(this);
        callButton.setOnClickListener(this);
        moreText.setOnClickListener(this);
    }

    @Override
    public final void onClick(final View view) {
        // The position is read when the click happens rather than stored at bind time, so the row
        // still acts on the right item after the list has changed.
        final int position = this.getAdapterPosition();
        final ConnectionState state = adapter.getItem(position);

        // A click on a row with no backing item is ignored.
        if (state == null) {
            return;
        }

        switch (view.getId()) {
            // A tap on the row itself stops any playback, puts the item into session state 2, and
            // redraws only this row.
            case 961:
                adapter.stopPlayback();
                state.setSessionState(2);

                adapter.notifyItemChanged(position);
                break;
            case R.id.deleteButton:
                // Deleting is left to a dialog that receives the voicemail. It is shown through
                // the host fragment's child manager under this tag.
                new RecentFragment$DeleteVoicemailDialog(state.getOutboundHandler())
                        .show(((RecentFragment) adapter.host).getChildFragmentManager(), "deleteVoicemailDialog");
                break;
            case R.id.playButton:
                // A tap on the row that is already playing toggles between pause and resume.
                if (getAdapterPosition() == adapter.playingPosition) {
                    if (adapter.mediaPlayer != null && adapter.mediaPlayer.isPlaying()) {
                        // When paused, the row gives up audio focus and lets the screen sleep
                        // again.
                        adapter.mediaPlayer.pause();
                        if (adapter.audioDeviceManager != null) {
                            adapter.audioDeviceManager.abandonAudioFocus(adapter.audioFocusListener);
                        }
                        ((Activity) adapter.context).getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
                    } else {
                        if (adapter.audioDeviceManager != null) {
                            // Takes transient focus on the adapter's stream type before it resumes
                            // playing.
                            adapter.audioDeviceManager.requestAudioFocus(adapter.audioFocusListener, RecentAdapter.audioStreamType, AudioManager.AUDIOFOCUS_GAIN_TRANSIENT);
                        }
                        adapter.mediaPlayer.start();
                        ((Activity) adapter.context).getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
                    }
                } else {
                    // Playing another row records it as the playing position first. The previous
                    // holder's views are reset and its player is stopped before this holder takes
                    // over and playback of this voicemail begins.
                    adapter.playingPosition = getAdapterPosition();
                    if (adapter.mediaPlayer != null) {
                        if (adapter.playingHolder != null) {
                            adapter.resetViewHolder(adapter.playingHolder);
                        }
                        adapter.stopPlayback();
                    }
                    adapter.playingHolder = this;
                    RecentAdapter.playVoicemail(adapter, state.getOutboundHandler());
                    ((Activity) adapter.context).getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
                }

                // Runs after both branches so that the progress display follows the new play or
                // pause state.
                adapter.updateProgress();
                break;
            case R.id.share_button:
                ((RecentFragment) adapter.host).shareVoicemail(state.getOutboundHandler());
                break;
            case R.id.forward_button:
                ((RecentFragment) adapter.host).forwardVoicemail(state.getOutboundHandler());
                break;
            case R.id.moreText:
                // Shows the full message text, and hides the "more" link because there is nothing
                // left to expand.
                messageText.setMaxLines(Integer.MAX_VALUE);
                moreText.setVisibility(View.GONE);
                break;
            case R.id.call_button:
                RecentAdapter.stopAll(adapter, state);
                break;
            case R.id.speakerphone_button:
                // Below Android S, the button simply toggles speakerphone mode. Red means speaker
                // on, and the brand blue means off.
                if (Build.VERSION.SDK_INT < Build.VERSION_CODES.S) {
                    if (adapter.audioDeviceManager != null) {
                        adapter.audioDeviceManager.setSpeakerphoneOn(!adapter.audioDeviceManager.isSpeakerphoneOn());
                    }
                    if (adapter.audioDeviceManager != null && adapter.audioDeviceManager.isSpeakerphoneOn()) {
                        speakerButton.setTextColor(ThemeManager.getInstance().getColor(R.color.red));
                    } else {
                        speakerButton.setTextColor(adapter.context.getResources().getColor(R.color.plantronicsBlue));
                    }
                } else {
                    // On S and later with two or fewer devices, the button switches the
                    // communication device between the built-in speaker and the earpiece. The
                    // choice depends on whether speakerphone is currently reported as on, and the
                    // text colour changes to match.
                    if (adapter.audioDeviceManager != null && adapter.audioDeviceManager.getAvailableCommunicationDevices().size() <= 2) {
                        if (adapter.audioDeviceManager == null || !adapter.audioDeviceManager.isSpeakerphoneOn()) {
                            if (adapter.audioDeviceManager != null) {
                                for(AudioDeviceInfo device : adapter.audioDeviceManager.getAvailableCommunicationDevices()) {
                                    if (device.getType() == AudioDeviceInfo.TYPE_BUILTIN_SPEAKER) {
                                        adapter.audioDeviceManager.setCommunicationDevice(device);
                                    }
                                }
                            }
                            speakerButton.setTextColor(ThemeManager.getInstance().getColor(R.color.red));
                        } else {
                            for(AudioDeviceInfo device : adapter.audioDeviceManager.getAvailableCommunicationDevices()) {
                                if (device.getType() == AudioDeviceInfo.TYPE_BUILTIN_EARPIECE) {
                                    adapter.audioDeviceManager.setCommunicationDevice(device);
                                }
                            }
                            speakerButton.setTextColor(adapter.context.getResources().getColor(R.color.plantronicsBlue));
                        }
                    } else {
                        // With more than two devices, the button opens the audio selection screen
                        // instead. It does so only while autoPlay is set, and clears autoPlay
                        // before launching.
                        if (adapter.autoPlay) {
                            adapter.autoPlay = false;
                            ((RecentFragment) adapter.host).launchAudioSelection();
                        }
                    }
                }
                break;
            case R.id.ccButton: {
                RecentFragment fragment = (RecentFragment) adapter.host;
                Voicemail voicemail = state.getOutboundHandler();
                // Does nothing when there is no voicemail to call back or when the fragment is
                // detached.
                if (voicemail == null || fragment.getActivity() == null) {
                    break;
                }
                // Airplane mode without Wi-Fi always shows a warning dialog. The positive button
                // gets a VoicemailCallBackListener of type 1 and the negative button one of type
                // 0.
                if (AppKeyProvider.isAirplaneModeOn(fragment.getActivity()) && !AppKeyProvider.isWifiConnected(fragment.getActivity())) {
                    DialogFactory.createStringDialog(
                            fragment.getString(2131820665),
                            fragment.getString(2131821520),
                            fragment.getString(2131821426),
                            new VoicemailCallBackListener(fragment, 1),
                            fragment.getString(2131821240),
                            new VoicemailCallBackListener(fragment, 0),
                            fragment.getActivity()
                    ).show();
                } else if (AppKeyProvider.isAirplaneModeOn(fragment.getActivity()) && AppKeyProvider.isWifiConnected(fragment.getActivity())
                        && AppPreferences.getInstance().isWarningEnabled()) {
                    // Airplane mode with Wi-Fi shows a warning dialog only when the user has
                    // warnings turned on.
                    DialogFactory.createStringDialog(
                            fragment.getString(2131820665),
                            fragment.getString(2131821494),
                            fragment.getString(2131821426),
                            new VoicemailCallBackListener(fragment, 1),
                            fragment.getString(2131821240),
                            new VoicemailCallBackListener(fragment, 0),
                            fragment.getActivity()
                    ).show();
                } else {
                    // no warning needed, call back right away
                    voicemail.getContact().getRawNumber();
                    // If a call cannot be placed right now, the user is told so, but only when the
                    // host activity is a Line2Activity; otherwise nothing happens.
                    if (CallStateChecker.canPlaceCall()) {
                        CallManager.getInstance().placeCall(voicemail.getContact().getRawNumber(), voicemail.getAccountNumber(), null);
                    } else if (fragment.requireActivity() instanceof Line2Activity) {
                        ((Line2Activity) fragment.requireActivity()).showCallUnavailable();
                    }
                }
                break;
            }
        }
    }

    @Override
    public final void onProgressChanged(
            final SeekBar seekBar,
            final int progress,
            final boolean fromUser) {

        // Only drags by the user seek the player. Progress updates made by code also land here,
        // and seeking on those would restart audio at the current point. The seek bar's progress
        // is used directly as the seek position, which MediaPlayer reads as milliseconds.
        if (fromUser) {
            adapter.mediaPlayer.seekTo(progress);
        }
    }

    @Override
    public final void onStartTrackingTouch(final SeekBar seekBar) {

    }

    @Override
    public final void onStopTrackingTouch(final SeekBar seekBar) {

    }
}
