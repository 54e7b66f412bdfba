/*
 * Drives a dialog in which the user chooses between the default and a custom voicemail greeting of
 * one type, records and plays a custom one, and uploads the choice. onCreate copies the current
 * line's greeting into originalGreeting and editedGreeting. Recording, or a finished download,
 * points editedGreeting.uri at a local temp file. saveGreeting compares the two copies,
 * base64-encodes a custom recording and posts an update task, and the outcome is handled when a
 * VoicemailGreetingUploadedEvent arrives. The recorder, player, temp file and busy flags are
 * shared state, released on pause, stop and destroy.
 */
package com.obnedor.line2;

import org.greenrobot.eventbus.Subscribe;
import androidx.fragment.app.FragmentActivity;
import android.annotation.TargetApi;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.res.Configuration;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.media.MediaRecorder;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.util.Base64;
import android.util.Base64OutputStream;
import android.view.View;
import android.widget.Button;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;

import com.obnedor.line2.util.CallAudioManager;
import com.obnedor.line2.util.DialogFactory;
import com.obnedor.line2.util.FileLogger;
import com.obnedor.line2.util.VoicemailDownloadReceiver;

import app.api.LaxResponse;
import app.api.ResultCode;
import app.api.SerialWorkerThread;
import app.database.GreetingInfo;
import com.obnedor.line2.events.AuthenticationStatusEvent;
import com.obnedor.line2.events.DownloadCompletedEvent;
import com.obnedor.line2.events.VoicemailGreetingUploadedEvent;
import com.obnedor.line2.calls.CallStateHelper;

import java.io.BufferedInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

public class RecordGreetingFragment extends Fragment {
    /**
     * Built in onCreate and set to null in onDestroy; stopPlayback and stopRecording check it
     * before touching the UI.
     */
    GreetingOptionsLayout views;
    /**
     * Holds the local greeting audio: either the cache-dir download of an existing custom greeting
     * or the files-dir recording target created on first recording. It is deleted in onDestroy.
     */
    private File tempFile = null;
    private boolean isRecording = false;
    boolean isPlaying = false;
    private ProgressDialog progressDialog;
    GreetingInfo originalGreeting;
    /**
     * Id of the download started in onCreate; onDownloadCompleted ignores events with any other
     * id.
     */
    private long downloadId;
    /**
     * Working copy that recording and downloads modify; saveGreeting uploads it only when it no
     * longer equals originalGreeting.
     */
    GreetingInfo editedGreeting;
    private boolean isUploading = false;
    private AlertDialog authDialog = null;
    AlertDialog greetingDialog = null;
    /**
     * True while the existing custom greeting downloads; togglePlayback refuses to start until it
     * clears.
     */
    private boolean isDownloading = false;
    private VoicemailGreeting.GreetingType greetingType;
    private MediaRecorder recorder;
    MediaPlayer player;
    /**
     * Passed to every audio focus request made for playback.
     */
    AudioManager.OnAudioFocusChangeListener audioFocusListener = new RecordGreetingAudioFocusListener(this);

    static void toggleRecording(RecordGreetingFragment fragment) {
        // A live recorder means a recording is running, so the call stops it; otherwise a new
        // recording is started.
        if (fragment.recorder != null) {
            fragment.stopRecording();
        } else {
            try {
                fragment.startRecording();
            } catch (Exception e) {
                Dialog errorDialog = DialogFactory.createMessageDialog(2131821367, 2131821368, fragment.getActivity());
                errorDialog.show();
                if (fragment.recorder != null) {
                    fragment.recorder.release();
                }
                fragment.recorder = null;
            }
        }
    }

    static void togglePlayback(RecordGreetingFragment fragment) {
        if (fragment.isPlaying) {
            fragment.stopPlayback();
        } else if (!fragment.isDownloading) {
            // The flag is set and the button disabled before preparing, so a second call during
            // setup goes to stopPlayback.
            fragment.isPlaying = true;
            fragment.views.setPlayButtonEnabled(false);

            try {
                fragment.player = new MediaPlayer();
                FileInputStream inputStream = new FileInputStream(fragment.tempFile);
                fragment.player.setDataSource(inputStream.getFD());
                fragment.player.setAudioStreamType(AudioManager.STREAM_MUSIC);
                GreetingPlaybackCompletionListener completionListener = new GreetingPlaybackCompletionListener(fragment);
                fragment.player.setOnCompletionListener(completionListener);
                fragment.player.prepare();
                int duration = fragment.player.getDuration();
                // The duration is in milliseconds, so the progress bar counts milliseconds; a 4.5
                // second greeting gives a maximum of 4500.
                fragment.views.progressBar.setMax(duration);
                // If audio focus is denied, the player is released and the play button is enabled
                // again.
                if (!fragment.requestAudioFocus()) {
                    fragment.player.release();
                    fragment.player = null;
                    fragment.isPlaying = false;
                    fragment.views.setPlayButtonEnabled(true);
                } else {
                    fragment.player.start();
                    fragment.views.doneButton.setText(2131821469);
                    fragment.views.progressBar.setVisibility(View.VISIBLE);
                    // A MessageUpdateTask2 is posted to the main thread alongside the start of
                    // playback and the shown progress bar.
                    MessageUpdateTask2 progressTask = new MessageUpdateTask2(fragment, 1);
                    Line2App.postToMain(progressTask);
                }
            } catch (IllegalArgumentException | IllegalStateException | IOException | SecurityException e) {
                e.printStackTrace();
            }
        }
    }

    static void dismissAndFinish(RecordGreetingFragment fragment) {
        // An active recording is stopped so the recorder is released before the activity finishes.
        if (fragment.isRecording) {
            fragment.stopRecording();
        }

        if (fragment.greetingDialog != null && fragment.greetingDialog.isShowing()) {
            fragment.greetingDialog.dismiss();
        }

        fragment.getActivity().finish();
    }

    /**
     * Recording and playback are stopped first, so the greeting file is final before it is checked
     * and read.
     */
    static void saveGreeting(RecordGreetingFragment fragment) {
        if (fragment.isRecording) {
            fragment.stopRecording();
        }

        if (fragment.isPlaying) {
            fragment.stopPlayback();
        }

        // An unchanged greeting is not uploaded, and the screen just closes.
        if (fragment.editedGreeting.equals(fragment.originalGreeting)) {
            if (fragment.greetingDialog != null && fragment.greetingDialog.isShowing()) {
                fragment.greetingDialog.dismiss();
            }

            fragment.getActivity().finish();
        } else {
            // A custom greeting needs a local file of at least one byte; otherwise a message
            // dialog appears and nothing is sent.
            if (!fragment.editedGreeting.isDefault) {
                Uri greetingUri = fragment.editedGreeting.uri;
                File greetingFile = greetingUri != null ? new File(greetingUri.getPath()) : null;
                if (greetingFile == null || !greetingFile.exists() || greetingFile.length() <= 0) {
                    Dialog noGreetingDialog = DialogFactory.createMessageDialog(2131821194, 2131821193, fragment.getActivity());
                    noGreetingDialog.show();
                    return;
                }
            }

            // Unauthenticated users get a confirmation dialog instead, but only when the current
            // line is not syncing; while it syncs, the tap has no visible effect.
            if (CallStateHelper.isAuthenticated()) {
                fragment.isUploading = true;
                fragment.progressDialog = DialogFactory.createProgressDialog(2131821577, fragment.getActivity(), false);
                fragment.progressDialog.show();
                Account account = NumberManager.getInstance().getCurrentLine();
                GreetingInfo greeting = fragment.editedGreeting;
                if (greeting == null) {
                    throw new IllegalArgumentException("You must specify a greeting to save");
                }

                // Parameters are built and sent only when the platform reports greetings as
                // enabled.
                if (NumberManager.getInstance().getPlatform().greetingsEnabled) {
                    HashMap params = new HashMap<>();
                    params.put("type", greeting.type.label);
                    // isDefault is sent as the text "true" or "false".
                    params.put("isDefault", String.valueOf(greeting.isDefault));
                    if (!greeting.isDefault) {
                        // A custom recording is sent as base64 text
                        ByteArrayOutputStream encoded = new ByteArrayOutputStream();
                        // Base64.DEFAULT wraps its output into lines. Closing the stream writes
                        // the final group with its padding, so it must be closed before the buffer
                        // is read. A 10-byte file, for instance, becomes 16 base64 characters.
                        Base64OutputStream base64Stream = new Base64OutputStream(encoded, Base64.DEFAULT);

                        try {
                            File recordingFile = new File(greeting.uri.getPath());
                            FileInputStream fileStream = new FileInputStream(recordingFile);
                            BufferedInputStream input = new BufferedInputStream(fileStream);
                            // The file is streamed in 8 KB chunks, so a 20,000-byte recording
                            // takes reads of 8192, 8192 and 3616 bytes before read returns -1.
                            byte buf[] = new byte[8192];

                            while (true) {
                                int len = input.read(buf);
                                if (len == -1)
                                    break;
                                base64Stream.write(buf, 0, len);
                            }

                            input.close();
                            base64Stream.close();
                            String encodedGreeting = encoded.toString("UTF-8");
                            params.put("greeting", encodedGreeting);
                        } catch (Exception e) {
                            // On any read or encoding error the error is logged and no task is
                            // posted.
                            FileLogger.logThrowable("Error converting attachment to base64", e);
                            new LaxResponse("Client is unable to convert greeting recording to base64");
                            return;
                        }

                    }

                    GreetingsUpdateTask task = new GreetingsUpdateTask( account, params );
                    // Posted to SerialWorkerThread; onVoicemailGreetingUploaded handles the result
                    // event.
                    SerialWorkerThread.post(task);
                }
            } else if (!NumberManager.getInstance().getCurrentLine().isSyncing()) {
                fragment.authDialog = DialogFactory.createConfirmationDialog(fragment.getActivity());
                fragment.authDialog.show();
            }

        }
    }

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle arguments = this.getArguments();
        // Arguments are mandatory; RecordGreetingActivity supplies the type under
        // "GreetingTypeArg".
        if (arguments == null) {
            throw new NullPointerException("You need to specify a greeting type");
        } else {
            this.greetingType = (VoicemailGreeting.GreetingType)arguments.getParcelable("GreetingTypeArg");
            Account account = NumberManager.getInstance().getCurrentLine();
            Map greetings = account.getGreetingsByType();
            GreetingInfo storedGreeting = (GreetingInfo)greetings.get(this.greetingType);
            // Two GreetingInfo instances are built through the copy constructor: one is kept as
            // the baseline for comparison and one is edited.
            GreetingInfo greetingCopy = new GreetingInfo(storedGreeting);
            this.originalGreeting = greetingCopy;
            greetingCopy = new GreetingInfo(this.originalGreeting);
            this.editedGreeting = greetingCopy;
            int ordinal = this.greetingType.ordinal();
            // Ordinals 0, 1 and 2 each pick their own dialog title; any other ordinal leaves the
            // title resource at 0.
            int titleRes = ordinal != 0 ? ordinal != 1 ? ordinal != 2 ? 0 : 2131821203 : 2131820759 : 2131821617;

            NoOpDialogClickListener2 noOpListener = new NoOpDialogClickListener2();
            RecordGreetingCancelListener cancelListener = new RecordGreetingCancelListener(this);
            GreetingOptionsLayout layout = new GreetingOptionsLayout(this.getActivity());
            this.views = layout;
            GreetingOptionsLayout optionsLayout = this.views;
            RecordGreetingRadioListener radioListener = new RecordGreetingRadioListener(this);
            optionsLayout.optionGroup.setOnCheckedChangeListener(radioListener);
            optionsLayout = this.views;
            RecordGreetingFragmentClickListener playClickListener = new RecordGreetingFragmentClickListener(this);
            optionsLayout.playButton.setOnClickListener(playClickListener);
            optionsLayout = this.views;
            RecordGreetingSaveClickListener saveClickListener = new RecordGreetingSaveClickListener(this);
            optionsLayout.doneButton.setOnClickListener(saveClickListener);
            // A default greeting needs no local audio, so tempFile stays null until a recording
            // creates one in the files dir.
            if (this.editedGreeting.isDefault) {
                this.views.optionGroup.check(32900);
            } else {
                this.views.optionGroup.check(61761);
                File cachedGreeting = new File(Line2App.getInstance().getCacheDir(), "greeting.tmp");
                this.tempFile = cachedGreeting;
                // Fetch the current custom greeting so it can be played back
                if (!this.tempFile.exists()) {
                    this.isDownloading = true;
                    this.views.setPlayButtonEnabled(false);
                    this.views.setDoneButtonEnabled(false);
                    this.views.spinner.setVisibility(View.VISIBLE);
                    Uri greetingUri = this.originalGreeting.uri;
                    this.downloadId = VoicemailDownloadReceiver.getInstance().enqueueDownload((String)null, greetingUri, this.tempFile, true);
                }
            }

            AlertDialog dialog = DialogFactory.createViewDialog(titleRes, this.views, 2131821394, noOpListener, 2131820696, noOpListener, cancelListener, this.getActivity());
            this.greetingDialog = dialog;
            // Touches outside the dialog do not dismiss it.
            this.greetingDialog.setCanceledOnTouchOutside(false);
            this.greetingDialog.show();
            AlertDialog shownDialog = this.greetingDialog;
            int positiveButton = AlertDialog.BUTTON_POSITIVE;
            Button button = shownDialog.getButton(positiveButton);
            RecordGreetingConfirmListener confirmListener = new RecordGreetingConfirmListener(this);
            // Listeners set after show() replace the dialog's own button handlers, so pressing
            // these buttons no longer dismisses the dialog automatically.
            button.setOnClickListener(confirmListener);
            shownDialog = this.greetingDialog;
            int negativeButton = AlertDialog.BUTTON_NEGATIVE;
            button = shownDialog.getButton(negativeButton);
            ActionClickListener negativeListener = new ActionClickListener(this, 2);
            button.setOnClickListener(negativeListener);
            this.getActivity().setVolumeControlStream(AudioManager.STREAM_MUSIC);
            // Registered here and unregistered in onDestroy.
            Line2App.registerEvent(this);
        }
    }

    @TargetApi(11)
    private void startRecording() throws IOException {
        // Requires a Line2FragmentActivity host. Without record permission the method returns with
        // no recorder, no dialog and no change.
        if (((Line2FragmentActivity) this.getActivity()).hasRecordAudioPermission()) {
            this.views.setDoneButtonEnabled(false);
            MediaRecorder mediaRecorder = new MediaRecorder();
            this.recorder = mediaRecorder;
            String device = Build.DEVICE;
            // The three listed device names record from MIC; every other device uses
            // VOICE_COMMUNICATION.
            if (!device.equalsIgnoreCase("htc_m8whl") && !device.equalsIgnoreCase("htc_m8wlv") && !device.equalsIgnoreCase("htc_m8")) {
                this.recorder.setAudioSource(MediaRecorder.AudioSource.VOICE_COMMUNICATION);
            } else {
                MediaRecorder micRecorder = this.recorder;
                int audioSource = MediaRecorder.AudioSource.MIC;
                micRecorder.setAudioSource(audioSource);
            }

            MediaRecorder formatRecorder = this.recorder;
            int outputFormat = MediaRecorder.OutputFormat.DEFAULT;
            // MediaRecorder needs source, format, encoder and output file set in this order before
            // prepare and start, so the order must be kept.
            formatRecorder.setOutputFormat(outputFormat);
            MediaRecorder encoderRecorder = this.recorder;
            int audioEncoder = MediaRecorder.AudioEncoder.DEFAULT;
            encoderRecorder.setAudioEncoder(audioEncoder);
            File outputFile = this.tempFile;
            if (outputFile == null) {
                outputFile = new File(Line2App.getInstance().getFilesDir(), "greeting.tmp");
                this.tempFile = outputFile;
            } else if (this.tempFile.exists()) {
                outputFile = this.tempFile;
                outputFile.delete();
            }

            File recordingFile = this.tempFile;
            String recordingPath = recordingFile.getAbsolutePath();
            this.recorder.setOutputFile(recordingPath);

            try {
                this.recorder.prepare();
            } catch (IOException e) {
                // The recorder reference is dropped before rethrowing, and toggleRecording then
                // shows the error dialog.
                this.recorder = null;
                throw e;
            }

            GreetingInfo greeting = this.editedGreeting;
            File recordedFile = this.tempFile;
            Uri recordedUri = Uri.fromFile(recordedFile);
            // editedGreeting points at the new file before recording starts, so a later save reads
            // this file.
            greeting.uri = recordedUri;
            this.recorder.start();
            this.isRecording = true;
            this.views.spinner.setVisibility(View.VISIBLE);
            Button recordButton = this.views.playButton;
            recordButton.setText(2131821469);
        }

    }

    private boolean requestAudioFocus() {
        boolean result = true;
        CallAudioManager audioManager = NumberManager.getInstance().getAudioHelper();
        // Without an audio helper, focus counts as granted.
        if (audioManager != null) {
            int res = audioManager.requestAudioFocus(audioFocusListener, AudioManager.STREAM_MUSIC, AudioManager.AUDIOFOCUS_GAIN);
            if (res != AudioManager.AUDIOFOCUS_REQUEST_GRANTED) {
                Dialog focusDialog = DialogFactory.createMessageDialog(2131821287, 2131820920, this.getActivity());
                focusDialog.show();
                result = false;
            }
        }

        return result;
    }

    final void stopPlayback() {
        // The flag is cleared before the null check, so every call ends with isPlaying false.
        this.isPlaying = false;
        if (this.player == null) {
            return;
        }
        this.player.stop();
        this.player.release();
        this.player = null;
        if (this.views != null) {
            this.views.progressBar.setVisibility(View.GONE);
            this.views.progressBar.setProgress(0);
            this.views.doneButton.setText(2131821331);
            this.views.setPlayButtonEnabled(true);
        }

    }

    private void stopRecording() {
        // No recorder means nothing is recording, and the call does nothing.
        if (this.recorder == null) {
            return;
        }
        this.recorder.stop();
        this.recorder.release();
        this.recorder = null;
        this.isRecording = false;
        if (this.views != null) {
            this.views.spinner.setVisibility(View.GONE);
            Button recordButton = this.views.playButton;
            recordButton.setText(2131821364);
            // Saving is allowed again once the recording has finished.
            this.views.setDoneButtonEnabled(true);
        }

    }

    @Subscribe
    public void onAuthenticationStatusChanged(AuthenticationStatusEvent event) {
        ((AppCompatActivity) this.getActivity()).setSupportProgressBarIndeterminateVisibility(false);
        // Status 1 closes any pending auth dialog and shows one result message, status 4 returns
        // with no dialog, and every other status shows a second message pair. The host must be an
        // AppCompatActivity for the cast above.
        int status = event.status;
        int titleRes;
        int messageRes;
        if (status == 1) {
            if (this.authDialog != null && this.authDialog.isShowing()) {
                this.authDialog.dismiss();
            }

            titleRes = 2131821017;
            messageRes = 2131821018;
        } else {
            if (status == 4) {
                return;
            }

            titleRes = 2131821015;
            messageRes = 2131821016;
        }

        Dialog statusDialog = DialogFactory.createMessageDialog(titleRes, messageRes, this.getActivity());
        statusDialog.show();
    }

    @Override
    public final void onConfigurationChanged(Configuration newConfig) {
        // Configuration changes reach the base class only when no upload, recording or playback is
        // running.
        if (!this.isUploading && !this.isRecording && !this.isPlaying) {
            super.onConfigurationChanged(newConfig);
        }
    }

    @Override
    public final void onDestroy() {
        super.onDestroy();
        // The temp file is deleted here, so a later visit downloads the custom greeting into the
        // cache again.
        if (this.tempFile != null && this.tempFile.exists()) {
            File file = this.tempFile;
            file.delete();
            this.tempFile = null;
        }

        Line2App.unregisterEvent(this);
        // Nulling views makes later stopPlayback or stopRecording calls skip the UI.
        this.views = null;
    }

    @Subscribe
    public void onDownloadCompleted(DownloadCompletedEvent event) {
        // Events are ignored once no download is pending.
        if (!this.isDownloading) {
            return;
        }
        // Only this fragment's download id clears the busy state and reports errors.
        if (event.id == this.downloadId && event.error == null) {
            this.isDownloading = false;
            this.views.setPlayButtonEnabled(true);
            this.views.setDoneButtonEnabled(true);
            this.views.spinner.setVisibility(View.GONE);
            GreetingInfo greeting = this.editedGreeting;
            File downloadedFile = this.tempFile;
            Uri downloadedUri = Uri.fromFile(downloadedFile);
            // Only on success does editedGreeting point at the downloaded local file.
            greeting.uri = downloadedUri;
        } else if (event.id == this.downloadId) {
            this.isDownloading = false;
            this.views.setPlayButtonEnabled(true);
            this.views.setDoneButtonEnabled(true);
            this.views.spinner.setVisibility(View.GONE);
            // A failure re-enables the buttons too, so the user can still record or save.
            Dialog msgDialog = DialogFactory.createMessageDialog(2131820814, 2131820919, this.getActivity());
            msgDialog.show();
        }

    }

    @Override
    public final void onPause() {
        super.onPause();
        // Leaving the foreground ends playback and recording and releases their media objects.
        if (this.isPlaying) {
            this.stopPlayback();
        }

        if (this.recorder != null) {
            this.stopRecording();
        }

    }

    @Override
    public final void onResume() {
        super.onResume();
        // The volume keys again adjust the music stream used for greeting playback.
        this.getActivity().setVolumeControlStream(AudioManager.STREAM_MUSIC);
    }

    @Override
    public final void onStop() {
        super.onStop();
        // onPause normally runs first and clears both flags, so these releases matter only when a
        // flag is still set.
        if (this.isRecording) {
            this.recorder.stop();
            this.recorder.release();
            this.recorder = null;
        }

        if (this.isPlaying) {
            this.player.stop();
            this.player.release();
            this.player = null;
        }

    }

    @Subscribe
    public void onVoicemailGreetingUploaded(VoicemailGreetingUploadedEvent event) {
        ProgressDialog savingDialog = this.progressDialog;
        // Assumes saveGreeting created the progress dialog before this event arrives.
        savingDialog.dismiss();
        this.isUploading = false;
        Dialog resultDialog;
        if (event.resultCode == ResultCode.Success) {
            // After a successful upload, the local recording at editedGreeting.uri is deleted.
            File uploadedFile = new File(this.editedGreeting.uri.getPath());
            uploadedFile.delete();
            // The success dialog's listener is a RecordGreetingUploadedListener bound to this
            // fragment; a failure shows a plain message dialog.
            resultDialog = DialogFactory.createMessageDialogWithListener(2131820925, 2131820924, this.getActivity(), new RecordGreetingUploadedListener(this));
        } else {
            resultDialog = DialogFactory.createMessageDialog(2131820923, 2131820922, this.getActivity());
        }

        resultDialog.show();
    }

}
