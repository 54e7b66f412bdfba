/*
 * Plays one voicemail, chosen by the id in the fragment arguments, and shows caller details with
 * call, message, share, delete and audio-route actions. onCreate loads the row and registers for
 * bus events and, on Android 12 and later, for audio device changes. onCreateView builds a
 * VoicemailPlayerView and wires its buttons. onStart creates a MediaPlayer and prepares it
 * asynchronously, and onPrepared sets the flag that togglePlayback needs. Seek bar positions are
 * percentages of the track duration. When the row is deleted, the user is sent back to the main
 * activity unless the relaunchActivity argument is false.
 */
package com.obnedor.line2;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.media.AudioDeviceInfo;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.text.format.DateUtils;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.MimeTypeMap;
import android.widget.ImageButton;
import android.widget.SeekBar;
import android.widget.Toast;

import androidx.core.content.ContextCompat;
import androidx.core.content.FileProvider;
import androidx.core.content.res.ResourcesCompat;
import androidx.fragment.app.Fragment;

import com.bumptech.glide.DrawableRequestBuilder;
import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestManager;

import app.database.CommDatabase;
import app.database.ContactPhotoFetcherFactory;
import app.database.ContactResolver;
import app.database.IntentExtras;
import app.database.Voicemail;
import app.database.VoicemailAudioDeviceListener;

import com.obnedor.line2.telephone.CallManager;
import com.obnedor.line2.util.AppKeyProvider;
import com.obnedor.line2.util.DeviceQuirks;
import com.obnedor.line2.util.AudioSelectionDialogActivity;
import com.obnedor.line2.util.BitmapUtils;
import com.obnedor.line2.util.CallAudioManager;
import com.obnedor.line2.util.DialogFactory;
import com.obnedor.line2.util.FileLogger;
import com.obnedor.line2.util.PhoneNumber;
import com.obnedor.line2.util.TextFormatUtil;

import com.obnedor.line2.events.ContactsChangedEvent;
import com.obnedor.line2.events.MicrophonePermissionDeniedEvent;
import com.obnedor.line2.events.PlaceCallResultEvent;
import com.obnedor.line2.events.VoicemailDeletedEvent;
import com.obnedor.line2.events.VoicemailsChangedEvent;

import org.greenrobot.eventbus.Subscribe;
import com.obnedor.line2.analytics.Analytics2;

import java.io.IOException;

public class VoicemailPlayerFragment extends Fragment implements MediaPlayer.OnCompletionListener, MediaPlayer.OnPreparedListener, MediaPlayer.OnErrorListener, SeekBar.OnSeekBarChangeListener {

  /**
   * Computed once when the class loads: STREAM_MUSIC when DeviceQuirks.speakerMode is set,
   * otherwise STREAM_VOICE_CALL. The same stream drives the volume keys, the player's stream type
   * and the audio-focus request.
   */
  public static final int AUDIO_STREAM = DeviceQuirks.speakerMode ? AudioManager.STREAM_MUSIC : AudioManager.STREAM_VOICE_CALL;
  /**
   * Null when no row matches the argument id; onCreate and onCreateView then finish the activity.
   */
  Voicemail voicemail;
  /**
   * Set to null in onDestroyView, so callbacks that can run without a view, such as
   * onContactsChanged and onCompletion, check it first.
   */
  VoicemailPlayerView playerView;
  private MenuItem audioMenuItem;
  private Bitmap playBitmap;
  private Bitmap pauseBitmap;
  /**
   * Replaced with a fresh instance in onStart and in onError, and released and set to null in
   * onStop. Each replacement registers this fragment again as completion, prepared and error
   * listener.
   */
  MediaPlayer mediaPlayer = new MediaPlayer();
  private AudioDeviceChangeCallback audioDeviceCallback;
  private VoicemailAudioDeviceListener audioDeviceListener;
  /**
   * Set only by onPrepared and cleared by onError and onStop. togglePlayback ignores clicks while
   * it is false, so the player is never started before prepareAsync finishes.
   */
  private boolean prepared = false;
  /**
   * True while the user drags the seek bar, from onStartTrackingTouch until onStopTrackingTouch.
   */
  boolean trackingTouch = false;
  /**
   * Flipped by the speaker menu item. It starts false and is never read back from the device, so
   * it follows only this fragment's own toggles.
   */
  private boolean speakerOn = false;
  /**
   * Scheduled 1000 ms after onStart when the voicemail file does not exist yet, and posted to the
   * background after a playback error.
   */
  Runnable progressUpdater = new MessagesSearchTask(this, 1);
  /**
   * Both requestAudioFocus and abandonAudioFocus are passed this same instance.
   */
  private AudioManager.OnAudioFocusChangeListener audioFocusListener = new AudioFocusListener2(this);

  /**
   * Fills the cover photo, name and detail text from the voicemail's contact number.
   * onContactsChanged calls it again, so it reads names and photos from ContactResolver on each
   * call.
   */
  private void refreshHeader() {
    Uri profileUri = null;
    String displayName;

    PhoneNumber callerNumber = voicemail.getContact();
    if (callerNumber != null) {
      playerView.setContactButtonVisible(true);
      profileUri = ContactResolver.getInstance().getPhotoUri(callerNumber);
      displayName = ContactResolver.getInstance().getCachedName(callerNumber);
      // A known number that has no cached contact name is labelled with R.string.line.
      if (displayName == null) {
        displayName = getResources().getString(R.string.line);
      }
    } else {
      displayName = getResources().getString(R.string.unknown_new);
      playerView.setContactButtonVisible(false);
    }

    // Whether a photo URI exists also decides, further down, whether the phone type is appended to
    // the number.
    final boolean hasPhoto = profileUri != null;
    RequestManager glide = Glide.with(getContext());
    if (profileUri != null) {
      DrawableRequestBuilder<Uri> builder =
              glide.using(new ContactPhotoFetcherFactory(getActivity()))
              .load(profileUri).centerCrop();

      // Load the contact photo at its original size
      builder.override(Integer.MIN_VALUE, Integer.MIN_VALUE);

      // The default picture shows until the contact photo has loaded.
      builder.placeholder(R.drawable.default_contact_large)
              .into(playerView.getCoverImage());
    } else {
      glide.load(R.drawable.default_contact_large).centerCrop().into(playerView.getCoverImage());
    }

    playerView.setName(displayName);
    StringBuilder detail = new StringBuilder();
    // Date and time with weekday and year. A known number adds a second line with the formatted
    // number, followed by the phone type in parentheses only when a photo URI was found.
    detail.append(DateUtils.formatDateTime(
        getActivity(), voicemail.getDate(), DateUtils.FORMAT_SHOW_DATE | DateUtils.FORMAT_SHOW_TIME
            | DateUtils.FORMAT_SHOW_WEEKDAY | DateUtils.FORMAT_SHOW_YEAR));
    if (callerNumber != null) {
      detail.append('\n');
      String formattedNumber = callerNumber.getFormattedNumber();
      detail.append(formattedNumber);
      if (hasPhoto) {
        detail.append(" (").append(ContactResolver.getInstance().getPhoneType(callerNumber)).append(")");
      }
    }
    playerView.setDetail(detail.toString());
  }

  /**
   * Static, so a listener that holds only the fragment can open the dialog. The target fragment
   * with request code 1 lets the dialog reach this fragment, and the tag names it in the
   * activity's fragment manager.
   */
  static void showDeleteDialog(VoicemailPlayerFragment fragment)
  {
    VoicemailPlayerFragment$DeleteVoicemailDialog fromCacheDialog =
            new VoicemailPlayerFragment$DeleteVoicemailDialog(fragment.voicemail);
    fromCacheDialog.setTargetFragment(fragment, 1);
    fromCacheDialog.show(fragment.getActivity().getSupportFragmentManager(), "deleteVoicemailDialog");
  }

  @Override
  public final void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    // Registers the @Subscribe handlers below; onDestroy unregisters them.
    Line2App.registerEvent(this);

    setHasOptionsMenu(true);

    long voicemailId = getArguments().getLong("VoicemailId");
    voicemail = CommDatabase.getInstance().getVoicemail(voicemailId);

    // finish() does not end this method, so the rest of onCreate runs with a null voicemail.
    // onCreateView and onStart check for that case.
    if (voicemail == null) {
      NumberManager.getInstance().getCurrentLine().stopPolling();
      getActivity().finish();
    }
    FileLogger.logWarning("LOW_VOLUME_TRACK VoicemailPlayerFragment Voicemail stream" + AUDIO_STREAM);
    // The volume keys on this screen adjust AUDIO_STREAM.
    getActivity().setVolumeControlStream(AUDIO_STREAM);

    // Follow audio device changes on Android 12 and later
    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
      CallAudioManager audioHelper = NumberManager.getInstance().getAudioHelper();
      if(audioHelper != null) {
        // Both listeners are registered only when a CallAudioManager exists. onDestroy tests
        // audioDeviceCallback to decide whether to remove both of them.
        audioDeviceCallback = new AudioDeviceChangeCallback(this);
        audioDeviceListener = new VoicemailAudioDeviceListener(this);
        audioHelper.registerAudioDeviceCallback(audioDeviceCallback);
        // Communication-device changes are delivered on the main thread.
        audioHelper.addCommunicationDeviceListener(ContextCompat.getMainExecutor(
                getActivity()), audioDeviceListener);
      }
    }
  }

  /**
   * Adds at most one action item, with id 0. It is a route picker when the helper exists, the API
   * is Android 12 or later and more than two communication devices are available. Otherwise it is
   * a speaker toggle when speakerphone is available, or nothing. For example, earpiece plus
   * speaker is two devices and gives the toggle, while a connected Bluetooth headset makes three
   * and gives the picker.
   */
  @Override
  public final void onCreateOptionsMenu(Menu menu, MenuInflater menuInflater) {
    Drawable drawable;
    CallAudioManager audioHelper = NumberManager.getInstance().getAudioHelper();
    boolean showAudioButton = true;
    if((audioHelper == null) || (Build.VERSION.SDK_INT < Build.VERSION_CODES.S) ||
            audioHelper.getAvailableCommunicationDevices().size() <= 2) {
      showAudioButton = false;
    }
    if(showAudioButton) {
      audioMenuItem = menu.add(Menu.NONE, 0, Menu.NONE, "Audio");
      if (audioHelper.getCommunicationDevice() != null) {
        // The icon follows the current communication device: Bluetooth, wired, earpiece or
        // built-in speaker. Any other type, or no device, gets the question-mark icon.
        switch (audioHelper.getCommunicationDevice().getType()) {
          case AudioDeviceInfo.TYPE_BLUETOOTH_SCO:
          case AudioDeviceInfo.TYPE_BLUETOOTH_A2DP:
          case AudioDeviceInfo.TYPE_BLE_HEADSET:
          case AudioDeviceInfo.TYPE_BLE_SPEAKER:
            drawable = ResourcesCompat.getDrawable(getResources(), R.drawable.ic_bluetooth_audio, null);
            break;
          case AudioDeviceInfo.TYPE_WIRED_HEADSET:
          case AudioDeviceInfo.TYPE_WIRED_HEADPHONES:
            drawable = ResourcesCompat.getDrawable(getResources(), R.drawable.ic_headset, null);
            break;
          case AudioDeviceInfo.TYPE_BUILTIN_EARPIECE:
            drawable = ResourcesCompat.getDrawable(getResources(), R.drawable.ic_action_ic_hearing_24px, null);
            break;
          case AudioDeviceInfo.TYPE_BUILTIN_SPEAKER:
            drawable = ResourcesCompat.getDrawable(getResources(), R.drawable.ic_volume_up_black_24dp, null);
            break;
          default:
            drawable = ResourcesCompat.getDrawable(getResources(), R.drawable.ic_speaker_device_question, null);
            break;
        }
      } else {
        drawable = getResources().getDrawable(R.drawable.ic_speaker_device_question);
      }
      // Only the picker icon is tinted grey; the speaker-toggle icons keep their own colours.
      drawable.setColorFilter(Color.parseColor("#A0A0A0"), PorterDuff.Mode.SRC_IN);
    } else if(AppKeyProvider.isSpeakerphoneAvailable()){
      audioMenuItem = menu.add(Menu.NONE, 0, Menu.NONE, "Speaker");
      // The icon follows the helper's current speakerphone state, not the speakerOn field.
      if(audioHelper != null && audioHelper.isSpeakerphoneOn()) {
        drawable = getResources().getDrawable(R.drawable.ic_speaker_device_question);
      } else {
        drawable = getResources().getDrawable(R.drawable.ic_hearing_black_24dp);
      }
    } else {
      // No item is added, so id 0 never reaches onOptionsItemSelected.
      return;
    }

    audioMenuItem.setIcon(drawable);
    audioMenuItem.setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);
  }

  @Override
  public final View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
    // Both icons are decoded here and dropped in onDestroyView, so they exist only while the view
    // does.
    playBitmap = BitmapUtils.decodeResourceSampled(R.drawable.ic_play_arrow_white_24dp, 0, 0);
    pauseBitmap = BitmapUtils.decodeResourceSampled(R.drawable.ic_pause_white_24dp, 0, 0);

    playerView = new VoicemailPlayerView(getActivity());
    // When the row is missing, the activity is finished and an unwired player view is still
    // returned.
    if (voicemail == null) {
      getActivity().finish();
    } else {
      boolean ready = false;
      // An IOException from getFile counts as a missing file, which leaves the play button
      // disabled until startPlayback enables it.
      try {
      ready = voicemail.getFile().exists();
      } catch (IOException ignored) {}
      playerView.getPlayButton().setEnabled(ready);
      playerView.getPlayButton().setOnClickListener(new VoicemailPlayerClickListener(this));
      // The call and message buttons need a caller number. The message button is also hidden when
      // the current line has SMS disabled.
      boolean showCall = (voicemail.getContact() != null);
      int visibility = showCall ? View.VISIBLE : View.GONE;
      ((ImageButton)playerView.findViewById(R.id.callImageButton)).setVisibility(visibility);
      ((ImageButton)playerView.findViewById(R.id.callImageButton)).setOnClickListener(new FragmentActionClickListener(this, 2));
      playerView.getContactButton().setOnClickListener(new VoicemailContactClickListener(this, 1));
      ((ImageButton)this.playerView.findViewById(R.id.msgImageButton)).setVisibility(visibility);
      ((ImageButton)this.playerView.findViewById(R.id.msgImageButton)).setOnClickListener(new VoicemailComposeClickListener(this));
      if(!NumberManager.getInstance().getCurrentLine().isSmsEnabled()) {
        this.playerView.findViewById(R.id.msgImageButton).setVisibility(View.GONE);
      }
      ((ImageButton)this.playerView.findViewById(R.id.shareImageButton)).setOnClickListener(new VoicemailPlayerClickListener2(this));
      ((ImageButton)this.playerView.findViewById(R.id.deleteImageButton)).setOnClickListener(new VoicemailPlayClickListener(this));
      playerView.getSeekBar().setOnSeekBarChangeListener(this);

      // The display starts at zero elapsed time and 0 percent.
      playerView.setElapsedTime(TextFormatUtil.formatDuration(0));
      playerView.setSeekBarProgress(0);

      // Must run after playerView exists, because it writes into the view's cover, name and detail
      // views.
      refreshHeader();
    }
    
    return playerView;
  }
  
  @Override
  public final void onStart()
  {
    super.onStart();
    Analytics2.trackScreen(getActivity(), "VoicemailPlayer");

    if (getArguments() == null) throw new IllegalArgumentException("You need to call setArguments() on the " + VoicemailPlayerFragment.class + " after constructing the fragment, and include the voicemail id in the bundle.");

    // A new player on each start, because onStop released the previous one and set it to null. The
    // listeners must be registered again on every new instance.
    mediaPlayer = new MediaPlayer();
    mediaPlayer.setOnCompletionListener(this);
    mediaPlayer.setOnPreparedListener(this);
    mediaPlayer.setOnErrorListener(this);

    boolean ready = false;
    try {
    ready = voicemail != null && voicemail.getFile().exists();
    } catch (IOException ignored) {}
    // If the file is present, preparation starts now; otherwise progressUpdater is scheduled to
    // run after one second.
    if (ready) {
      startPlayback();
    } else {
      Line2App.scheduleDelayed(progressUpdater, 1000);
    }
    
    Analytics2.finishScreen();
  }
  
  /**
   * Pauses when playing, otherwise asks for transient audio focus and starts playback. Does
   * nothing until onPrepared has run.
   */
  final void togglePlayback() {
    if (!prepared) return;

    CallAudioManager audioHelper = NumberManager.getInstance().getAudioHelper();
    if (mediaPlayer.isPlaying()) {
      mediaPlayer.pause();
      if (getActivity() != null) {
        ((VoicemailPlayerActivity)getActivity()).setPlaying(false);
      }
      if (audioHelper != null) {
        audioHelper.abandonAudioFocus(audioFocusListener);
      }
      playerView.getPlayButton().setImageBitmap(playBitmap);
    } else {
      // Focus is skipped when there is no audio helper or when DeviceQuirks.speakerMode is set.
      // Otherwise playback starts only if focus is granted. A refusal shows an error dialog and
      // leaves the icon unchanged.
      if (audioHelper == null ||
          DeviceQuirks.speakerMode ||
              audioHelper.requestAudioFocus(audioFocusListener, AUDIO_STREAM,
                      AudioManager.AUDIOFOCUS_GAIN_TRANSIENT) == AudioManager.AUDIOFOCUS_REQUEST_GRANTED) {
        mediaPlayer.start();

        ((VoicemailPlayerActivity) getActivity()).setPlaying(true);
        if (voicemail != null) {
          // The line is looked up by the value of getAccountNumber(), and that line marks the
          // voicemail played.
          NumberManager.getInstance().getLineByNumber(voicemail.getAccountNumber()).
                  deleteConversationMessage(voicemail);
        }
      } else {
        DialogFactory.createMessageDialog(R.string.cannot_play_voicemail, R.string.cannot_play_voicemail_text, getActivity()).show();
        return;
      }

      // After starting, FragmentUpdateTask is posted to the main thread 33 ms later and the button
      // switches to the pause icon.
      Line2App.postToMainDelayed(new FragmentUpdateTask(this, 1), 33);
      playerView.getPlayButton().setImageBitmap(pauseBitmap);
    }
  }

  /**
   * Shares the audio file as a FileProvider content URI with the mp3 MIME type, so the receiving
   * app opens it through a URI grant and not through a file path.
   */
  static void shareVoicemail(VoicemailPlayerFragment fragment) {
    Intent share = new Intent(Intent.ACTION_SEND);
    String mimeType = MimeTypeMap.getSingleton().getMimeTypeFromExtension("mp3");
    share.setType(mimeType);
    share.addFlags(Intent.FLAG_ACTIVITY_CLEAR_WHEN_TASK_RESET);
    Uri voicemailUri = null;
    try {
      // The authority is the package name plus .fileprovider. It has to match the provider
      // declared in the manifest, or getUriForFile throws IllegalArgumentException.
      voicemailUri = FileProvider.getUriForFile(fragment.getActivity(), fragment.getActivity().getPackageName() + ".fileprovider",
              fragment.voicemail.getFile());
    } catch (IOException e) {
      // If the file lookup fails, a toast is shown and nothing is sent.
      Toast.makeText(fragment.getActivity(), R.string.share_voicemail_failed, Toast.LENGTH_LONG).show();
      return;
    }
    share.putExtra(Intent.EXTRA_STREAM, voicemailUri);
    // The text is the voicemail_from label followed by "Name (formatted number).". It is just the
    // number when no name is cached, or the unknown label when there is no number.
    StringBuilder description = new StringBuilder();
    description.append(fragment.getResources().getString(R.string.voicemail_from)).append(" ");
    if (fragment.voicemail.getContact() != null) {
      String displayName = ContactResolver.getInstance().getCachedName(fragment.voicemail.getContact());
      if(displayName != null) {
        description.append(displayName).append(" (").append(fragment.voicemail.getContact().
                getFormattedNumber()).append(")");
      } else {
        description.append(fragment.voicemail.getContact().getFormattedNumber());
      }
    } else {
      description.append(fragment.getResources().getString(R.string.unknown_new));
    }
    description.append(".");
    share.putExtra(Intent.EXTRA_TEXT, description.toString());
    // The read and write grants let the chosen app open the content URI.
    share.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
    share.addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION);

    fragment.startActivity(Intent.createChooser(share, fragment.getResources().getString(R.string.share_voicemail_title)));
  }

  /**
   * Sets the stream type before the data source, since MediaPlayer needs it before preparing, then
   * prepares asynchronously; onPrepared or onError follows. A failure here is only logged, so
   * prepared stays false and play clicks do nothing.
   */
  final void startPlayback() {
    mediaPlayer.setAudioStreamType(AUDIO_STREAM);
    try {
      mediaPlayer.setDataSource(voicemail.getFile().getAbsolutePath());
      mediaPlayer.prepareAsync();
    } catch (Exception e) {
      FileLogger.logThrowable("Problem setting data source or preparing", e);
    }

    // Guarded because the view may already have been destroyed.
    if (playerView != null) {
      playerView.getPlayButton().setEnabled(true);
    }
  }

  /**
   * Gives up audio focus and resets the button and the activity's playing state. The elapsed text
   * shows the full duration in whole seconds: for example, 65,400 ms becomes 65.
   */
  @Override
  public final void onCompletion(MediaPlayer mediaPlayer) {
    CallAudioManager audioHelper = NumberManager.getInstance().getAudioHelper();
    if (audioHelper != null) {
      audioHelper.abandonAudioFocus(audioFocusListener);
    }

    VoicemailPlayerActivity activity = (VoicemailPlayerActivity) getActivity();
    if (activity != null) {
      activity.setPlaying(false);
    }
    if (playerView != null) {
      playerView.getPlayButton().setImageBitmap(playBitmap);
      playerView.setElapsedTime(TextFormatUtil.formatDuration(mediaPlayer.getDuration() / 1000));
    }
  }

  /**
   * Contact edits can change the name, photo and phone type, so the header is rebuilt, but only
   * while a view exists.
   */
  @Subscribe
  public void onContactsChanged(ContactsChangedEvent event)
  {
    if (playerView == null)
      return;
    else refreshHeader();
  }

  /**
   * Undoes onCreate's registrations. The device listener is removed under the same check as the
   * callback because the two were registered together.
   */
  @Override
  public final void onDestroy()
  {
    super.onDestroy();
    Line2App.unregisterEvent(this);
    CallAudioManager audioHelper = NumberManager.getInstance().getAudioHelper();
    if (audioDeviceCallback != null && audioHelper != null) {
      audioHelper.unregisterAudioDeviceCallback(audioDeviceCallback);
      audioHelper.removeCommunicationDeviceListener(audioDeviceListener);
    }
  }

  /**
   * Drops the view and both bitmaps. The fragment outlives its view, so later callbacks test
   * playerView for null.
   */
  @Override
  public final void onDestroyView()
  {
    super.onDestroyView();
    playerView = null;
    playBitmap = null;
    pauseBitmap = null;
  }

  /**
   * Discards the failed player and deletes the voicemail file, stops polling on the current line,
   * installs a new player with the same listeners and posts progressUpdater to the background.
   * Returning false tells MediaPlayer the error was not handled.
   */
  @Override
  public final boolean onError(MediaPlayer mediaPlayer, int attempted, int error) {
    // Cleared first, so togglePlayback ignores clicks until the new player is prepared.
    prepared = false;
    this.mediaPlayer.stop();
    this.mediaPlayer.release();
    try {
      voicemail.getFile().delete();
    } catch (IOException e) {
      e.printStackTrace();
    }

    NumberManager.getInstance().getCurrentLine().stopPolling();
    this.mediaPlayer = new MediaPlayer();
    this.mediaPlayer.setOnCompletionListener(this);
    this.mediaPlayer.setOnPreparedListener(this);
    this.mediaPlayer.setOnErrorListener(this);
    Line2App.postToBackground(progressUpdater);
    return false;
  }

  @Subscribe
  public void onMicrophonePermissionDenied(MicrophonePermissionDeniedEvent event) {
    // Nothing to do here
  }

  @Override
  public final boolean onOptionsItemSelected(MenuItem item) {
    switch (item.getItemId()) {
    case android.R.id.home:
      {
        // relaunchActivity defaults to true, so only an explicit false skips reopening
        // Line2Activity on tab 2 with voiceMailSelected set.
        if(getArguments() != null && getArguments().getBoolean("relaunchActivity", true)) {
          Intent intent = new Intent(getActivity(), Line2Activity.class);
          // CLEAR_TOP brings an existing Line2Activity to the front and removes the activities
          // above it, instead of stacking a new one.
          intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NEW_TASK);
          intent.putExtra(IntentExtras.TAB_EXTRA, 2);
          intent.putExtra("voiceMailSelected", true);
          startActivity(intent);
        }
        getActivity().finish();
        return true;
      }
    case 0:
      {
        CallAudioManager audioHelper = NumberManager.getInstance().getAudioHelper();
        boolean showAudioButton = true;
        // The device-count test from onCreateOptionsMenu is repeated at click time to choose
        // between the picker and the toggle.
        if ((audioHelper == null) || (Build.VERSION.SDK_INT < Build.VERSION_CODES.S) ||
                audioHelper.getAvailableCommunicationDevices().size() <= 2) {
          showAudioButton = false;
        }
        if(showAudioButton) {
          startActivity(new Intent(getActivity(), AudioSelectionDialogActivity.class));
        } else if (getActivity() != null) {
          audioHelper = NumberManager.getInstance().getAudioHelper();
          // On Android 12 and later, the route is switched by picking the earpiece or built-in
          // speaker from the available devices. Older versions use the speakerphone flag.
          if (audioHelper != null && Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
            if (speakerOn) { // turn off speaker
              for(AudioDeviceInfo dev : audioHelper.getAvailableCommunicationDevices()) {
                if(dev.getType() == AudioDeviceInfo.TYPE_BUILTIN_EARPIECE)
                  audioHelper.setCommunicationDevice(dev);
              }
            } else {// turn on speaker
              for(AudioDeviceInfo dev : audioHelper.getAvailableCommunicationDevices()) {
                if(dev.getType() == AudioDeviceInfo.TYPE_BUILTIN_SPEAKER)
                  audioHelper.setCommunicationDevice(dev);
              }
            }
          } else if (audioHelper != null) {
            audioHelper.setSpeakerphoneOn(!speakerOn);
          }
          speakerOn = !speakerOn;
        }
        return true;
      }
    default:
      return false;
    }
  }

  @Subscribe
  public void onPlaceCallResult(PlaceCallResultEvent result) {
    // A result of 1 counts as success; any other code shows the dialog for that code.
    if (result.result != 1) {
      DialogFactory.createResultDialog(result.result, getActivity()).show();
    }
  }

  @Override
  public final void onPrepared(MediaPlayer mediaPlayer) {
    // Only marks the player ready; playback starts on the first togglePlayback.
    prepared = true;
  }

  @Override
  public final void onProgressChanged(SeekBar seekbar, int progress,
      boolean fromUser) {
    // Only user drags seek. Progress is a percentage of the duration: for example, 25 on an 80,000
    // ms track seeks to 20,000 ms. While paused, the elapsed text is updated here.
    if (!fromUser)
      return;
    mediaPlayer.seekTo((int) (mediaPlayer.getDuration() * (progress / 100f)));
    if (!mediaPlayer.isPlaying()) {
      playerView.setElapsedTime(TextFormatUtil.formatDuration(mediaPlayer.getCurrentPosition() / 1000));
    }
  }

  @Override
  public final void onResume() {
    super.onResume();

    // Each resume asks MessageManager to refresh voicemails, passing this voicemail's id and the
    // active number.
    MessageManager.getInstance().refreshVoicemailsFrom(voicemail.getVoicemailId(),
            NumberManager.getInstance().getActiveNumber());
  }

  @Override
  public final void onStartTrackingTouch(SeekBar seekbar) {
    trackingTouch = true;
  }

  @Override
  public final void onStop() {
    super.onStop();
    CallAudioManager audioHelper = NumberManager.getInstance().getAudioHelper();
    // Speakerphone is switched off on leaving, unless the audio mode is MODE_IN_CALL.
    if (audioHelper != null && audioHelper.isSpeakerphoneOn() && audioHelper.getAudioMode() != AudioManager.MODE_IN_CALL) {
      audioHelper.setSpeakerphoneOn(false);
    }
    if (mediaPlayer.isPlaying()) {
      // Pausing through togglePlayback also gives up focus and updates the activity state and the
      // icon.
      togglePlayback();
    }
    prepared = false;
    mediaPlayer.stop();
    mediaPlayer.release();
    // Set to null after release; onStart creates the next player.
    mediaPlayer = null;
    if (audioHelper != null) {
      // On Android 12 and later, the communication device is cleared only when CallManager reports
      // no active call, so an ongoing call's routing is left alone.
      if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.S &&
              CallManager.getInstance().getActiveCall() == null) {
        audioHelper.clearCommunicationDevice();
      }
    }
  }

  @Override
  public final void onStopTrackingTouch(SeekBar seekbar) {
    trackingTouch = false;
    // When paused, moves the bar to the player's real position: for example, 30,000 of 120,000 ms
    // gives 0.25 and progress 25.
    if (!mediaPlayer.isPlaying() && (playerView != null)) {
      float percent = (float) mediaPlayer.getCurrentPosition() / mediaPlayer.getDuration();
      int seekTo = (int) (percent * 100);
      playerView.getSeekBar().setProgress(seekTo);
    }
  }

  @Subscribe
  public void onVoicemailDeletedEvent(VoicemailDeletedEvent event)
  {
    // Events for other voicemails are ignored.
    if (event.voicemailId != voicemail.getVoicemailId()) return;
    if (mediaPlayer != null && mediaPlayer.isPlaying()) mediaPlayer.stop();
    // The same exit as the home button: reopen the main activity unless relaunchActivity is false,
    // then finish.
    if(getArguments() != null && getArguments().getBoolean("relaunchActivity", true)) {
      Intent intent = new Intent(getActivity(), Line2Activity.class);
      intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NEW_TASK);
      intent.putExtra(IntentExtras.TAB_EXTRA, 2);
      intent.putExtra("voiceMailSelected", true);
      startActivity(intent);
    }
    getActivity().finish();
  }

  @Subscribe
  public void onVoicemailsChangedEvent(VoicemailsChangedEvent event)
  {
    // Any voicemail change queries this row again; only the row being gone triggers the exit.
    Voicemail checkDelete = CommDatabase.getInstance().getVoicemail(voicemail.getVoicemailId());
    if (checkDelete == null) {
      if (mediaPlayer != null && mediaPlayer.isPlaying()) mediaPlayer.stop();
      if(getArguments() != null && getArguments().getBoolean("relaunchActivity", true)) {
        Intent intent = new Intent(getActivity(), Line2Activity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.putExtra(IntentExtras.TAB_EXTRA, 2);
        intent.putExtra("voiceMailSelected", true);
        startActivity(intent);
      }
      getActivity().finish();
    }
  }
}
