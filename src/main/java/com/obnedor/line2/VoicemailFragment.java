/*
 * Shows voicemails through VoicemailListAdapter and reloads them when the caller filter changes or
 * the event bus reports a deletion or change. Event-bus registration spans onCreate to onDestroy,
 * while the adapter, spinner and audio hooks are set up in onCreateView and released in
 * onDestroyView, so a recreated view re-registers its audio callback. Deleting goes to the
 * voicemail's line looked up by account number; sharing hands the file to other apps as a
 * FileProvider content URI.
 */
package com.obnedor.line2;

import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.MimeTypeMap;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.content.FileProvider;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.obnedor.line2.events.VoicemailDeletedEvent;
import com.obnedor.line2.events.VoicemailsChangedEvent;
import com.obnedor.line2.util.AudioSelectionDialogActivity;
import com.obnedor.ui.AccountFilterSpinner;

import org.greenrobot.eventbus.Subscribe;

import java.io.IOException;
import java.util.ArrayList;

import app.database.Voicemail;
import app.database.VoicemailListener;

/**
 * The voicemail page of the Calls tab: the voicemails of the chosen line, or of all lines, each
 * played in its row.
 */
public class VoicemailFragment extends Fragment implements VoicemailListener {
    /**
     * Copied once when the class initialises; later changes to the adapter's field are not seen
     * here.
     */
    static int volumeStream = VoicemailListAdapter.audioStreamType;
    VoicemailListAdapter voicemailAdapter;
    AccountFilterSpinner accountSpinner;
    TextView callerTextView;
    /**
     * Starts empty and is replaced only through setSearchQuery.
     */
    String callerFilter = "";
    /**
     * Null unless onCreateView registered it, which is how onDestroyView knows whether to
     * unregister.
     */
    private VoicemailAudioCallback audioDeviceCallback;

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Registered here rather than per view, so bus events keep arriving while the view is torn
        // down and rebuilt.
        Line2App.registerEvent(this);
    }

    @Override
    public final View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(2131427488, container, false);
        RecyclerView recyclerView = (RecyclerView) view.findViewById(R.id.recycler_view);
        this.accountSpinner = (AccountFilterSpinner) view.findViewById(R.id.account_filter);
        // The spinner's all-lines selection is handled by VoicemailRefreshCallback, which gets
        // this fragment.
        this.accountSpinner.setOnAllLineSelected(new VoicemailRefreshCallback(this));
        // Built in code and never added to the layout; it is only handed to loadLabel with the
        // filter.
        this.callerTextView = new TextView(getActivity());
        this.voicemailAdapter = new VoicemailListAdapter(getActivity(), this);
        recyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
        // With no item animator, reloads replace rows without change animations.
        recyclerView.setItemAnimator(null);
        recyclerView.setAdapter(this.voicemailAdapter);
        // The callback is registered only on Android S or later and only when the audio helper
        // exists.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S && NumberManager.getInstance().getAudioHelper() != null) {
            this.audioDeviceCallback = new VoicemailAudioCallback(this);
            NumberManager.getInstance().getAudioHelper().registerAudioDeviceCallback(this.audioDeviceCallback);
        }
        // First load, after the adapter is attached to the list.
        refreshList();
        return view;
    }

    @Override
    public final void onDestroyView() {
        super.onDestroyView();
        // The helper is checked again because it is read afresh from NumberManager and may now be
        // null.
        if (this.audioDeviceCallback != null && NumberManager.getInstance().getAudioHelper() != null) {
            NumberManager.getInstance().getAudioHelper().unregisterAudioDeviceCallback(this.audioDeviceCallback);
        }
        // The adapter may hold its own communication-device listener; it is removed here too so it
        // does not outlive the view.
        if (this.voicemailAdapter != null && this.voicemailAdapter.deviceListener != null && NumberManager.getInstance().getAudioHelper() != null) {
            NumberManager.getInstance().getAudioHelper().removeCommunicationDeviceListener(this.voicemailAdapter.deviceListener);
        }
    }

    @Override
    public final void onDestroy() {
        super.onDestroy();
        Line2App.unregisterEvent(this);
    }

    /** Reloads the list; an empty caller filter loads every voicemail of the line. */
    final void refreshList() {
        // The adapter is null only before the first onCreateView, when bus events can already
        // arrive.
        if (this.voicemailAdapter != null) {
            this.voicemailAdapter.loadLabel(this.callerTextView, this.callerFilter);
        }
    }

    public final void setSearchQuery(String query) {
        this.callerFilter = query;
        refreshList();
    }

    public final void deleteVoicemail(Voicemail voicemail) {
        // deleteCalls takes a list of ids, so a single voicemail goes as a one-element list
        // holding its id as a Long.
        ArrayList selected = new ArrayList();
        selected.add(Long.valueOf(voicemail.getVoicemailId()));
        NumberManager.getInstance().getLineByNumber(voicemail.getAccountNumber()).deleteCalls(selected);
    }

    public final void shareVoicemail(Voicemail voicemail) {
        // Quietly does nothing with no voicemail or when the fragment is detached from its
        // activity.
        if (voicemail == null || getActivity() == null) {
            return;
        }
        Uri uri;
        try {
            // The authority is the package name plus ".fileprovider", which must match a
            // FileProvider declared with that authority; if getFile throws, a toast is shown and
            // nothing is shared.
            uri = FileProvider.getUriForFile(getActivity(), getActivity().getPackageName() + ".fileprovider", voicemail.getFile());
        } catch (IOException e) {
            Toast.makeText(getActivity(), 2131821544, Toast.LENGTH_LONG).show();
            return;
        }
        Intent intent = new Intent(Intent.ACTION_SEND);
        // The MIME type is looked up for the mp3 extension.
        intent.setType(MimeTypeMap.getSingleton().getMimeTypeFromExtension("mp3"));
        intent.putExtra(Intent.EXTRA_STREAM, uri);
        // Lets the receiving app read the content URI.
        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        startActivity(Intent.createChooser(intent, getResources().getString(2131821430)));
    }

    /** Playback went to another audio device, so the user is offered the audio picker. */
    public final void onAudioRoutedElsewhere() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S && getActivity() != null) {
            startActivity(new Intent(getActivity(), AudioSelectionDialogActivity.class));
        }
    }

    @Override
    public final void setUserVisibleHint(boolean isVisibleToUser) {
        // Playback stops on every visibility change, whether shown or hidden.
        super.setUserVisibleHint(isVisibleToUser);
        if (this.voicemailAdapter != null) {
            this.voicemailAdapter.stopPlayback();
        }
    }

    @Subscribe
    public void onVoicemailDeleted(VoicemailDeletedEvent event) {
        // Both bus events only reload the list with the current filter.
        refreshList();
    }

    @Subscribe
    public void onVoicemailsChanged(VoicemailsChangedEvent event) {
        refreshList();
    }
}
