/*
 * Hosts the recent-items list, whose item kinds handled here are call records and voicemails,
 * keeps it current, and offers compose, share and forward actions for its items. Lifecycle
 * callbacks build a RecyclerView around a RecentAdapter and register the fragment and its account
 * spinner on the event bus. On Android S and newer they also attach audio device listeners, which
 * are removed when the view goes away. Nearly every subscribed event, and every change of the
 * search text, funnels into refresh. refresh stops playback and posts a background load whose kind
 * depends on whether a search query is set.
 */
package com.obnedor.line2;

import org.greenrobot.eventbus.Subscribe;
import android.app.Activity;
import android.content.Intent;
import android.content.res.Resources;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.MimeTypeMap;
import android.widget.RelativeLayout;
import android.widget.Toast;

import androidx.activity.result.ActivityResult;
import androidx.activity.result.ActivityResultLauncher;
import androidx.activity.result.contract.ActivityResultContracts;
import androidx.appcompat.widget.SearchView;
import androidx.core.content.FileProvider;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.obnedor.line2.telephone.CallManager;
import com.obnedor.line2.util.AudioSelectionDialogActivity;
import com.obnedor.line2.util.CallAudioManager;
import com.obnedor.line2.util.FileLogger;
import com.obnedor.line2.util.PhoneNumber;
import com.obnedor.ui.AccountFilterSpinner;

import app.database.CallRecord;
import app.database.ContactResolver;
import app.database.IntentExtras;
import app.database.RecentCallbacks;
import app.database.Voicemail;
import com.obnedor.line2.events.ActiveAccountChangedEvent;
import com.obnedor.line2.events.AllMessagesDeletedEvent;
import com.obnedor.line2.events.AllVoicemailsDeletedEvent;
import com.obnedor.line2.events.AuthenticationStatusEvent;
import com.obnedor.line2.events.CallRecordsEvent;
import com.obnedor.line2.events.ContactsChangedEvent;
import com.obnedor.line2.events.ConversationDeletedEvent;
import com.obnedor.line2.events.ConversationStartedEvent;
import com.obnedor.line2.events.MessageDeletedEvent;
import com.obnedor.line2.events.MicrophonePermissionDeniedEvent;
import com.obnedor.line2.events.NewMessageEvent;
import com.obnedor.line2.events.TranscriptionEvent;
import com.obnedor.line2.events.UserInfoUpdatedEvent;
import com.obnedor.line2.events.VoicemailDeletedEvent;
import com.obnedor.line2.events.VoicemailsChangedEvent;

import java.io.IOException;

import org.json.JSONObject;

public class RecentFragment extends Fragment
        implements RecentCallbacks, SearchView.OnQueryTextListener {
    public static final int DEFAULT_MODE;
    /**
     * Created in onCreateView; until then it is null, and refresh, onPause and setUserVisibleHint
     * skip it.
     */
    RecentAdapter adapter;
    /**
     * Registered in the constructor because AndroidX requires result launchers to be registered
     * before the fragment is created; its result goes to onAudioPickerResult.
     */
    private final ActivityResultLauncher<Intent> audioPickerLauncher;
    private LinearLayoutManager layoutManager;
    AccountFilterSpinner accountSpinner;
    RecyclerView recyclerView;
    /**
     * Set only on Android S and newer when an audio helper exists; onDestroyView uses a non-null
     * value to unregister it.
     */
    private AudioDeviceChangeCallback2 audioDeviceCallback;
    RelativeLayout rootLayout;
    boolean searchActive = false;
    /**
     * Empty means no search, and refresh then posts a TaskRunnable; any other value makes it post
     * a RecentRefreshTask.
     */
    String searchQuery = "";

    static
    {
        int i = 0;
        DEFAULT_MODE = i;
    }

    public RecentFragment()
    {
        ActivityResultLauncher<Intent> launcher = registerForActivityResult( new ActivityResultContracts.StartActivityForResult(), result -> onAudioPickerResult( this, result ));
        this.audioPickerLauncher = launcher;
    }

    /**
     * Posts the same full load as refresh when no query is set and a RecentListLoader otherwise;
     * unlike refresh, it neither stops playback nor checks that the adapter exists.
     */
    static void scheduleRefresh(RecentFragment fragment) {
        Line2App.postToBackground(fragment.searchQuery.isEmpty() ? new TaskRunnable(fragment, 1) : new RecentListLoader(fragment));
    }

    final void refresh() {
        if (this.adapter != null) {
            // Playback is stopped first on every reload, including each keystroke of a search.
            this.adapter.stopPlayback();
            Line2App.postToBackground((Runnable)(this.searchQuery.isEmpty() ? new TaskRunnable(this, 1) : new RecentRefreshTask(this, 1)));
        }
    }

    public static void onAudioPickerResult(RecentFragment recentFragment, ActivityResult result) {
        // Any result other than RESULT_OK, such as backing out of the picker, sets the adapter's
        // autoPlay flag; RESULT_OK leaves the flag as it was.
        if( result.getResultCode() != Activity.RESULT_OK )
        {
            recentFragment.adapter.autoPlay = true;
        }
    }

    public final void launchAudioSelection() {
        // Below Android S this does nothing, and the picker result callback is never reached.
        if( Build.VERSION.SDK_INT >= Build.VERSION_CODES.S )
        {
            Intent toLaunch = new Intent( getActivity(), AudioSelectionDialogActivity.class );
            audioPickerLauncher.launch( toLaunch );
        }
    }

    public final void openComposeFor(Object item) {
        Intent intent;
        // Voicemail and CallRecord items open the compose screen for their line; any other object
        // type is ignored.
        if (item instanceof Voicemail) {
            Voicemail voicemail = (Voicemail)item;
            if (voicemail != null) {
                intent = new Intent(this.getActivity(), ComposeMessageActivity.class);
                // Without a contact, the compose intent carries only the line id and no number.
                if (voicemail.getContact() != null) {
                    intent.putExtra(IntentExtras.EXTRA_NUMBER, voicemail.getContact().getRawNumber());
                }

                intent.putExtra(IntentExtras.EXTRA_LINE_ID, voicemail.getAccountNumber());
                this.startActivity(intent);
            }
        } else if (item instanceof CallRecord) {
            CallRecord callRecord = (CallRecord)item;
            if (callRecord != null) {
                PhoneNumber number;
                // Types 1 and 3 take the number from getFromNumber() and every other type from
                // getToNumber(); for example, a type 2 record opens compose to getToNumber().
                if (callRecord.getType() != 1 && callRecord.getType() != 3) {
                    number = new PhoneNumber(callRecord.getToNumber());
                } else {
                    number = new PhoneNumber(callRecord.getFromNumber());
                }

                intent = new Intent(this.getActivity(), ComposeMessageActivity.class);
                intent.putExtra(IntentExtras.EXTRA_NUMBER, number.getRawNumber());
                intent.putExtra(IntentExtras.EXTRA_LINE_ID, callRecord.getAccountNumber());
                this.startActivity(intent);
            }
        }

    }

    public final void shareVoicemail(Voicemail voicemail) {
        if (voicemail != null) {
            Intent intent = new Intent("android.intent.action.SEND");
            // The share type is whatever MIME type the platform maps to the mp3 extension.
            String mimeType = MimeTypeMap.getSingleton().getMimeTypeFromExtension("mp3");
            intent.setType(mimeType);
            intent.addFlags(524288);
            if (this.getActivity() != null) {
                Uri uri;
                try {
                    // The authority is the package name plus ".fileprovider", which must match a
                    // FileProvider declared by the app; an IOException here shows a toast and
                    // aborts the share.
                    uri = FileProvider.getUriForFile(this.getActivity(), this.getActivity().getPackageName() + ".fileprovider", voicemail.getFile());
                } catch (IOException e) {
                    Toast.makeText(this.getActivity(), 2131821544, Toast.LENGTH_LONG).show();
                    return;
                }

                intent.putExtra("android.intent.extra.STREAM", uri);
                StringBuilder builder = new StringBuilder();
                Resources resources = this.getResources();
                // The share text is a prefix string, a space, the sender, then a period. A cached
                // name gives "<prefix> <name> (<formatted number>).", no cached name gives only
                // the formatted number, and no contact gives a fallback string.
                StringBuilder text = builder.append(resources.getString(2131821622)).append(" ");
                String contactName;
                if (voicemail.getContact() != null) {
                    contactName = ContactResolver.getInstance().getCachedName(voicemail.getContact());
                    if (contactName != null) {
                        text.append(contactName).append(" (").append(voicemail.getContact().getFormattedNumber()).append(")");
                    } else {
                        text.append(voicemail.getContact().getFormattedNumber());
                    }
                } else {
                    Resources unknownResources = this.getResources();
                    text.append(unknownResources.getString(2131821541));
                }

                String shareText = text.append(".").toString();
                intent.putExtra("android.intent.extra.TEXT", shareText);
                // The read and write grants let the app picked in the chooser open the content
                // URI.
                intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                intent.addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
                Intent chooser = Intent.createChooser(intent, this.getResources().getString(2131821430));
                this.startActivity(chooser);
            } else {
                // Without an activity there is no context for the FileProvider or the chooser, so
                // nothing is shared and the case is only logged.
                FileLogger.logError( "RecentFragment getActivity() is null" );
            }
        }
    }

    public final void forwardVoicemail(Voicemail voicemail) {
        VoicemailListAdapter.forwardVoicemail(getActivity(), voicemail);
    }

    @Override
    public final boolean onQueryTextSubmit(String query) {

        // False leaves the submit to the SearchView's default handling; filtering already happens
        // on each text change.
        return false;
    }

    // New search text: filter the list with it
    @Override
    public final boolean onQueryTextChange(String query) {
        // The query is stored before refresh so that the load refresh posts takes the search path
        // when the query is non-empty.
        this.searchQuery = query;
        this.refresh();
        return true;
    }

    /**
     * Account, message, voicemail, contact, conversation, authentication and user-info changes all
     * trigger the same full reload.
     */
    @Subscribe
    public void onActiveAccountChanged(ActiveAccountChangedEvent event) {
        this.refresh();
    }

    @Subscribe
    public void onAllMessagesDeleted(AllMessagesDeletedEvent event) {
        this.refresh();
    }

    @Subscribe
    public void onAllVoicemailsDeleted(AllVoicemailsDeletedEvent event) {
        this.refresh();
    }

    @Subscribe
    public void onAuthenticationStatusChanged(AuthenticationStatusEvent event) {
        this.refresh();
    }

    @Subscribe
    public void onCallRecordsChanged(CallRecordsEvent event) {
        this.refresh();
    }

    @Subscribe
    public void onContactsChanged(ContactsChangedEvent event) {
        this.refresh();
    }

    @Subscribe
    public void onConversationDeleted(ConversationDeletedEvent event) {
        this.refresh();
    }

    @Subscribe
    public void onConversationStarted(ConversationStartedEvent event) {
        this.refresh();
    }

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Registered here and unregistered in onDestroy, so events can arrive while no view
        // exists. refresh ignores them only before the first onCreateView, because the adapter is
        // not cleared when the view is destroyed.
        Line2App.registerEvent(this);
        // Needed for onCreateOptionsMenu to be called.
        this.setHasOptionsMenu(true);
    }

    @Override
    public final void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        // A Line2Activity host prepares its action bar first; other hosts skip that step.
        if (this.getActivity() != null && this.getActivity() instanceof Line2Activity) {
            ((Line2Activity)this.getActivity()).setupActionBar();
        }

        inflater.inflate(2131558401, menu);
        MenuItem searchItem = menu.findItem(R.id.action_menu_search);
        SearchView searchView = (SearchView)searchItem.getActionView();
        searchView.setImeOptions(268435462);
        // Text changes in the search field reach onQueryTextChange.
        searchView.setOnQueryTextListener(this);
        super.onCreateOptionsMenu(menu, inflater);
    }

    @Override
    public final View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(2131427488, container, false);
        this.recyclerView = (RecyclerView)view.findViewById(R.id.recycler_view);
        this.accountSpinner = (AccountFilterSpinner)view.findViewById(R.id.account_filter);
        this.rootLayout = (RelativeLayout)view.findViewById(R.id.root_layout);
        // The spinner offers an all-lines choice, whose selection is handled by a
        // MessagesActionModeCallback bound to this fragment.
        this.accountSpinner.setAllLineFlag(true);
        AccountFilterSpinner spinner = this.accountSpinner;
        MessagesActionModeCallback allLineCallback = new MessagesActionModeCallback(this);
        spinner.setOnAllLineSelected(allLineCallback);
        this.adapter = new RecentAdapter(this.getActivity(), this);
        LinearLayoutManager manager = new LinearLayoutManager(this.getActivity());
        this.layoutManager = manager;
        this.recyclerView.setLayoutManager(this.layoutManager);
        // With no item animator, reloaded rows are redrawn in place without change animations.
        this.recyclerView.setItemAnimator(null);
        this.recyclerView.setAdapter(this.adapter);
        RecyclerView list = this.recyclerView;
        LinearLayoutManager listManager = this.layoutManager;
        // The scroll listener gets the same layout manager that the list uses.
        RecentScrollListener scrollListener = new RecentScrollListener(this, listManager);
        list.addOnScrollListener(scrollListener);
        // First real load; earlier refresh calls did nothing because the adapter did not exist
        // yet.
        this.refresh();
        if( Build.VERSION.SDK_INT >= Build.VERSION_CODES.S )
        {
            // On S and newer, audio device changes are reported back to this fragment until its
            // view is destroyed.
            CallAudioManager audioManager = NumberManager.getInstance().getAudioHelper();
            if( audioManager != null )
            {
                audioDeviceCallback = new AudioDeviceChangeCallback2( this );
                audioManager.registerAudioDeviceCallback( audioDeviceCallback );
            }
        }
        return view;
    }

    @Override
    public final void onDestroyView() {
        super.onDestroyView();
        CallAudioManager audioManager = NumberManager.getInstance().getAudioHelper();
        // Both removals need the audio helper; the adapter's communication device listener is
        // removed even when no device callback was registered here.
        if( audioDeviceCallback != null && audioManager != null )
        {
            audioManager.unregisterAudioDeviceCallback( audioDeviceCallback );
        }
        if( adapter != null && adapter.deviceListener != null && audioManager != null )
        {
            audioManager.removeCommunicationDeviceListener( adapter.deviceListener );
        }
    }

    @Override
    public final void onDestroy() {
        super.onDestroy();
        // Ends the event bus registration made in onCreate.
        Line2App.unregisterEvent(this);
    }

    @Subscribe
    public void onMessageDeleted(MessageDeletedEvent event) {
        this.refresh();
    }

    @Subscribe
    public void onMicrophonePermissionDenied(MicrophonePermissionDeniedEvent event) {

    }

    @Subscribe
    public void onNewMessage(NewMessageEvent event) {
        this.refresh();
    }

    @Override
    public final void onPause() {
        super.onPause();
        // The spinner is on the event bus only between onResume and onPause.
        Line2App.unregisterEvent(this.accountSpinner);
        if (this.adapter != null) {
            this.adapter.stopPlayback();
        }

    }

    @Override
    public final void onResume() {
        super.onResume();
        if(this.accountSpinner != null) {
            // The spinner's selection is refreshed before it rejoins the event bus.
            accountSpinner.refreshSelection();
            Line2App.registerEvent(this.accountSpinner);
        }
    }

    @Override
    public final void onStop() {
        super.onStop();
        if( Build.VERSION.SDK_INT >= Build.VERSION_CODES.S )
        {
            CallManager callManager = CallManager.getInstance();
            // On Android S and newer, stopping with no active call clears the audio helper's
            // communication device; during a call the routing is left alone.
            if( callManager.getActiveCall() == null )
            {
                CallAudioManager audioManager = NumberManager.getInstance().getAudioHelper();
                if( audioManager != null )
                {
                    audioManager.clearCommunicationDevice();
                }
            }
        }
    }

    @Subscribe
    public void onTranscriptionEvent(TranscriptionEvent event) {
        if( event.response.isSuccess() )
        {
            // Only successful responses are used. The note is keyed by the event id and stamped
            // with the event's timestamp, not with any date in the JSON.
            JSONObject json = event.response.getJson();

            json.optString( "code" );
            long timestamp = event.timestamp;
            String transcription = json.optString( "text" );

            json.optLong( "recordDate" );

            if(adapter != null) {
                // A literal "null" text, in any letter case, is skipped just like a Java null, so
                // no such note is written.
                if (transcription != null && !transcription.equalsIgnoreCase("null")) {
                    adapter.updateVoicemailNote(event.id, transcription, timestamp);
                }
            }
        }
    }

    @Subscribe
    public void onUserInfoUpdated(UserInfoUpdatedEvent event) {
        this.refresh();
    }

    @Subscribe
    public void onVoicemailDeleted(VoicemailDeletedEvent event) {
        this.refresh();
    }

    @Subscribe
    public void onVoicemailsChangedEvent(VoicemailsChangedEvent event) {
        this.refresh();
    }


    @Override
    public final void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        // Any visibility change, shown or hidden, stops playback once the fragment is attached and
        // its adapter exists.
        if (this.getActivity() != null && this.adapter != null) {
            this.adapter.stopPlayback();
        }

    }

}
