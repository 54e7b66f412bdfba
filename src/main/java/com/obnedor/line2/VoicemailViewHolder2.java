/*
 * Row holder for the voicemail list. It looks up its views once in the constructor and sends every
 * click, including taps on the row itself, through one onClick that switches on the view id.
 * Playback state lives in the shared VoicemailListAdapter (mediaPlayer, playingPosition,
 * currentHolder, audioFocus, playbackEnabled). Only one row owns the player at a time, and a row
 * taking it over first resets the previous holder. Seek bar drags write back into that shared
 * player, while share, delete, forward and callback actions are passed to the adapter's
 * VoicemailFragment.
 */
package com.obnedor.line2;

import android.app.Activity;
import android.content.DialogInterface;
import android.graphics.Color;
import android.media.AudioDeviceInfo;
import android.media.AudioManager;
import android.os.Build;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import java.util.List;

import app.support.CallStateChecker;
import app.database.AppPreferences;
import app.database.Voicemail;
import app.theme.ThemeManager;
import app.ui.AppStyles;
import com.obnedor.line2.telephone.CallManager;
import com.obnedor.line2.util.AppKeyProvider;
import com.obnedor.line2.util.DialogFactory;

/**
 * Each item in voicemail list view has these items
 */
public final class VoicemailViewHolder2  extends RecyclerView.ViewHolder implements View.OnClickListener, SeekBar.OnSeekBarChangeListener {

    /**
     * Filled once in the constructor and kept for the life of the holder.
     */
    private RelativeLayout rootLayout;
    ImageView callerImage;
    TextView nameText;
    TextView numberText;
    TextView dateText;
    TextView durationText;
    TextView typeText;
    TextView callBackText;
    TextView speakerText;
    TextView deleteText;
    ImageView shareIcon;
    private ImageView deleteIcon;
    private ImageView forwardIcon;
    ImageButton playButton;
    LinearLayout transcriptLayout;
    TextView transcriptText;
    TextView transcriptBody;
    TextView expandText;
    SeekBar seekBar;
    
    /**
     * Shared owner of the player, audio focus and current row; its fragment field is cast to
     * VoicemailFragment throughout, so this holder requires that fragment type.
     */
    final VoicemailListAdapter adapter;
    
    @Override
    public void onClick(View v) {
        // Read at click time so it reflects the row's current place in the adapter; when the
        // adapter has no voicemail for that position, the click is ignored.
        int pos = getAdapterPosition();

        Voicemail current = adapter.getVoicemailAt(pos);
        if (null == current)
            return;

        switch (v.getId()) {
            // click on the item itself (id assigned in the constructor)
            case 961:
                // Any current playback is stopped and freed before the status change, then only
                // this row is redrawn to show its new state.
                adapter.releasePlayer();
                current.setStatus(2);
                adapter.notifyItemChanged(pos);
                break;

            case R.id.share:
                ((VoicemailFragment)adapter.fragment).shareVoicemail(current);
                break;

            case R.id.deleteImageView:
                ((VoicemailFragment)adapter.fragment).deleteVoicemail(current);
            break;

            case R.id.forward:
                VoicemailListAdapter.forwardVoicemail(adapter, current);
                break;

            case R.id.delete:
                // Unlike the delete icon above, the delete text first asks for confirmation, in a
                // dialog shown in the fragment's child fragment manager.
                new RecentFragment$DeleteVoicemailDialog(current)
                        .show(((VoicemailFragment) adapter.fragment).getChildFragmentManager(), "deleteVoicemailDialog");
                break;

            case R.id.callback:
                VoicemailFragment frag = ((VoicemailFragment) adapter.fragment);
                // Acts only while the fragment is attached, and takes one of three paths. With
                // airplane mode on and no Wi-Fi, a dialog offers airplane settings. With airplane
                // mode on, Wi-Fi connected and call confirmation enabled, a yes/no dialog asks
                // before calling. Every other case calls directly, with no dialog.
                if (frag.getActivity() != null) {
                    String title;
                    String message;
                    String ok;
                    DialogInterface.OnClickListener okListener;
                    String cancel;
                    DialogInterface.OnClickListener cancelListener;

                    if (AppKeyProvider.isAirplaneModeOn(frag.getActivity())
                            && !AppKeyProvider.isWifiConnected(frag.getActivity())) {
                        // Needs to turn on airplane mode
                        title = frag.getString(R.string.app_name);
                        message = frag.getString(R.string.voicemail_airplane_mode_message);
                        ok = frag.getString(R.string.option_yes);
                        okListener = new AirplaneModeSettingsListener2(frag);
                        cancel = frag.getString(R.string.option_no);
                        cancelListener = new VoicemailCallBackListener(frag, 0);
                    } else if (!AppKeyProvider.isAirplaneModeOn(frag.getActivity())
                            || !AppKeyProvider.isWifiConnected(frag.getActivity())
                            || !AppPreferences.getInstance().isCallConfirmationEnabled()) {
                        current.getContact().getRawNumber();
                        // When a call can be placed now, it uses the voicemail's raw contact
                        // number and account number; break skips the dialog below.
                        if (CallStateChecker.canPlaceCall()) {
                            CallManager.getInstance().placeCall(current.getContact().getRawNumber(), current.getAccountNumber(), null);
                            break;
                        }
                        // Otherwise requestCallPermission is called on the host, which must be a
                        // VoicemailPlayerActivity or a Line2Activity; any other host does nothing.
                        Line2FragmentActivity activity;
                        if (frag.requireActivity() instanceof VoicemailPlayerActivity) {
                            activity = (VoicemailPlayerActivity) frag.requireActivity();
                        } else if (frag.requireActivity() instanceof Line2Activity) {
                            activity = (Line2Activity) frag.requireActivity();
                        } else {
                            break;
                        }
                        activity.requestCallPermission();
                        break;
                    } else {
                        // Ask before calling back
                        title = frag.getString(R.string.app_name);
                        message = frag.getString(R.string.onscreen_call_connect_message);
                        ok = frag.getString(R.string.option_yes);
                        okListener = new VoicemailCallBackListener(frag, 1);
                        cancel = frag.getString(R.string.option_no);
                        cancelListener = new VoicemailCallBackListener(frag, 0);
                    }
                    // Only the two dialog paths reach this line; the direct-call path has already
                    // left the switch.
                    DialogFactory.createStringDialog(title, message, ok, okListener, cancel, cancelListener,
                            frag.getActivity()).show();
                }
                break;

            case R.id.speaker:
                // Every path that reaches setTextColor below assigns this: the accent color when
                // output goes to the speaker, dark grey when it goes to the earpiece.
                int speakerColor = 0;
                // Below API 31 the speakerphone flag is toggled directly and the color is read
                // back from the new state; with no audio manager the label turns grey.
                if (Build.VERSION.SDK_INT < 31) {
                    if(adapter.audioFocus != null) adapter.audioFocus.setSpeakerphoneOn(!adapter.audioFocus.isSpeakerphoneOn());
                    if(adapter.audioFocus != null && adapter.audioFocus.isSpeakerphoneOn()){
                        speakerColor = ThemeManager.getInstance().getColor(R.color.colorAccent);
                    }else {
                        speakerColor = adapter.context.getResources().getColor(R.color.icon_dark_grey_color);
                    }
                } else {
                    // From API 31 the output is routed by choosing a communication device instead
                    // of by the speakerphone flag.
                    List<AudioDeviceInfo> availableOutputs;
                    if (adapter.audioFocus != null) {
                        availableOutputs = adapter.audioFocus.getAvailableCommunicationDevices();
                    } else {
                        // Without an audio manager the output can't be switched, so playback is
                        // flagged off once, the fragment is told audio went elsewhere, and the
                        // label color stays unchanged.
                        if (adapter.playbackEnabled) {
                            adapter.playbackEnabled = false;
                            ((VoicemailFragment) adapter.fragment).onAudioRoutedElsewhere();
                        }
                        break;
                    }
                    //If there are other outputs besides speaker/phone, then media is streaming to one of those. Don't change
                    if (availableOutputs.size() > 2) {
                        if (adapter.playbackEnabled) {
                            adapter.playbackEnabled = false;
                            ((VoicemailFragment) adapter.fragment).onAudioRoutedElsewhere();
                        }
                        break;
                    }
                    // If speakerphone is off, each built-in speaker in the list is set as the
                    // communication device; otherwise each earpiece is. If several match, the last
                    // one set wins.
                    if (!adapter.audioFocus.isSpeakerphoneOn()) {
                        for (AudioDeviceInfo deviceInfo : availableOutputs) {
                            if (deviceInfo.getType() == AudioDeviceInfo.TYPE_BUILTIN_SPEAKER) {
                                adapter.audioFocus.setCommunicationDevice(deviceInfo);
                            }
                        }
                        speakerColor = ThemeManager.getInstance().getColor(R.color.colorAccent);
                    } else {
                        for (AudioDeviceInfo deviceInfo : availableOutputs) {
                            if (deviceInfo.getType() == AudioDeviceInfo.TYPE_BUILTIN_EARPIECE) {
                                adapter.audioFocus.setCommunicationDevice(deviceInfo);
                            }
                        }
                        speakerColor = adapter.context.getResources().getColor(R.color.icon_dark_grey_color);
                    }
                }
                speakerText.setTextColor(speakerColor);
                break;

            case R.id.expand:
                // Lifts the transcript line limit and hides the expand control; nothing here
                // collapses it again.
                this.transcriptBody.setMaxLines(Integer.MAX_VALUE);
                this.expandText.setVisibility(View.GONE);
                break;

            case R.id.playButton:
                // A tap on the row that already owns the player toggles pause and resume; a tap on
                // any other row makes that row take over the player.
                if (getAdapterPosition() == adapter.playingPosition) {
                    // Pausing gives up audio focus and lets the screen sleep. Resuming requests
                    // transient focus on the adapter's stream type, starts the player and keeps
                    // the screen on. Both window casts require the adapter's context to be an
                    // Activity.
                    if (adapter.mediaPlayer != null && adapter.mediaPlayer.isPlaying()) {
                        adapter.mediaPlayer.pause();
                        if(adapter.audioFocus != null){
                            adapter.audioFocus.abandonAudioFocus(adapter.audioFocusListener);
                        }
                        ((Activity) adapter.context).getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
                    } else {
                        if(adapter.audioFocus != null){
                            adapter.audioFocus.requestAudioFocus(adapter.audioFocusListener, VoicemailListAdapter.audioStreamType, AudioManager.AUDIOFOCUS_GAIN_TRANSIENT);
                        }
                        adapter.mediaPlayer.start();
                        ((Activity) adapter.context).getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
                    }
                } else {
                    // The new position is recorded first. The previous holder's views are then
                    // restored and its player freed. This holder then becomes current before this
                    // voicemail starts playing.
                    adapter.playingPosition = getAdapterPosition();

                    if (adapter.mediaPlayer != null) {
                        if (adapter.currentHolder != null) {
                            adapter.resetHolder(adapter.currentHolder);
                        }
                        adapter.releasePlayer();
                    }
                    adapter.currentHolder = this;

                    VoicemailListAdapter.startPlayback(adapter, current);
                    ((Activity) adapter.context).getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);

                }
                // Runs after either path, so progress tracking matches the new play state.
                adapter.updateProgress();
                break;

            default:
                break;
        }

    }
    
    /**
     * Gives the row root the fixed id 961, which onClick uses to tell row taps from child views.
     * It then looks up each child view and applies themed icons. Finally it registers this holder
     * as the click listener for the row and each action view, and as the seek bar listener.
     */
    public VoicemailViewHolder2(VoicemailListAdapter adapter, View v) {
        super(v);
        this.adapter = adapter;
        // Must match case 961 in onClick; a child view with this same id would have its clicks
        // handled as row taps.
        v.setId(961);
        rootLayout = (RelativeLayout) v;

        RelativeLayout mainLayout = v.findViewById(R.id.mainLayout);
        RelativeLayout playerLayout = v.findViewById(R.id.playerLayout);
        //photo and details
        this.callerImage = v.findViewById(R.id.callerImage);

        this.shareIcon = v.findViewById(R.id.share);
        this.deleteIcon = v.findViewById(R.id.deleteImageView);
        this.forwardIcon = v.findViewById(R.id.forward);
        this.playButton = v.findViewById(R.id.playButton);
        
        this.nameText = v.findViewById(R.id.name);
        this.numberText = v.findViewById(R.id.number);
        this.dateText = v.findViewById(R.id.dateTimeTextView);
        this.durationText = v.findViewById(R.id.durationTextView);
        this.typeText = v.findViewById(R.id.messageTypeTextView);
        this.speakerText = v.findViewById(R.id.speaker);
        this.deleteText = v.findViewById(R.id.delete);
        this.callBackText = v.findViewById(R.id.callback);
        this.seekBar = v.findViewById(R.id.seekBar);
        this.shareIcon.setImageDrawable(ThemeManager.getInstance().getDrawable(R.drawable.ic_share));
        this.deleteIcon.setImageDrawable(ThemeManager.getInstance().getDrawable(R.drawable.btn_call_remove_selector));
        this.forwardIcon.setImageDrawable(ThemeManager.getInstance().getDrawable(R.drawable.ic_forward));
        this.playButton.setImageDrawable(ThemeManager.getInstance().getDrawable(R.drawable.btn_play_selector));

        this.transcriptLayout = v.findViewById(R.id.transcriptLayout);
        this.transcriptText = v.findViewById(R.id.transcriptText);
        this.transcriptBody = v.findViewById(R.id.transcriptBody);
        this.expandText = v.findViewById(R.id.expand);
        
        // Share is shown only when the current line reports isUpgradeNeeded. The check runs once
        // per holder at creation, so holders built earlier keep the visibility they were given
        // then.
        if ( NumberManager.getInstance().getCurrentLine().isUpgradeNeeded() ) {
            this.shareIcon.setVisibility( View.VISIBLE );
        }
        else {
            this.shareIcon.setVisibility( View.GONE );
        }

        this.seekBar.setOnSeekBarChangeListener(this);
        this.speakerText.setOnClickListener(this);
        v.setOnClickListener(this);
        shareIcon.setOnClickListener(this);
        deleteIcon.setOnClickListener(this);
        forwardIcon.setOnClickListener(this);
        playButton.setOnClickListener(this);
        this.deleteText.setOnClickListener(this);
        this.callBackText.setOnClickListener(this);
        this.expandText.setOnClickListener(this);
    }
    
       /**
        * true gives a white background with black bold name and date; false uses the app
        * background with dark and grey text in the default typeface.
        */
       public void applyReadStyle(boolean isVoicemailRead) {

        if (isVoicemailRead) {
            this.rootLayout.setBackgroundColor(Color.WHITE);

            this.nameText.setTextColor(Color.BLACK);
            this.nameText.setTypeface(AppStyles.getBoldTypeface());
            this.dateText.setTextColor(Color.BLACK);
            this.dateText.setTypeface(AppStyles.getBoldTypeface());
        } else {
            this.rootLayout.setBackgroundColor(AppStyles.backgroundColor);

            this.nameText.setTextColor(AppStyles.darkTextColor);
            this.nameText.setTypeface(AppStyles.getDefaultTypeface());
            this.dateText.setTextColor(AppStyles.grayTextColor);
            this.dateText.setTypeface(AppStyles.getDefaultTypeface());
        }
    }
       
           @Override
    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
        // Only user drags seek the shared player, so progress set from code (fromUser false) never
        // seeks back into it; progress is used as the position in milliseconds.
        if (fromUser) {
            adapter.mediaPlayer.seekTo( progress );
        }
    }

    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {
    }

    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {

    }
}
