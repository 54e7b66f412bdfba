package com.obnedor.line2.telephone;

import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;

import com.obnedor.line2.Line2App;
import com.obnedor.line2.NumberManager;
import com.obnedor.line2.R;
import com.obnedor.line2.util.FileLogger;

import com.obnedor.line2.analytics.Analytics2;
import com.obnedor.line2.events.ConferenceParticipantEnteredEvent;
import com.obnedor.line2.events.ConferenceParticipantLeftEvent;
import org.greenrobot.eventbus.Subscribe;
import app.ui.AppStyles;

public class ConferenceFragment extends Fragment {
    /**
     * Handler created in onCreate, used by onStart to post the delayed refreshTask runs.
     */
    private Handler handler;
    private Runnable refreshTask;
    private ParticipantAdapter participantAdapter;
    private ListView listView;
    PhoneCall call;
    /**
     * ParticipantAdapter sets this one listener on every row's action view and tags each view with
     * that row's Participant.
     */
    View.OnClickListener dropClickListener = new ParticipantClickListener(this);

    public ConferenceFragment() {
        // Built once here, so each onStart posts the same instance.
        refreshTask = new ConferenceUpdateRunnable(this);
    }

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        handler = new Handler();
        final Bundle args = getArguments();
        // Arguments are required, because the conference call is found only through the line
        // number they carry.
        if (args == null) {
            throw new IllegalArgumentException(
                    "You need to call setArguments() on the " + ConferenceFragment.class.getSimpleName()
                            + " after constructing the fragment, and include the softphone line of the conference in the bundle"
                );
        }
        final int softphoneLine = args.getInt("SoftphoneLine");
        if (softphoneLine != 1 && softphoneLine != 2) {
            throw new IllegalArgumentException("Invalid softphone line: " + softphoneLine);
        }
        call = (PhoneCall) CallManager.getInstance().getVoipCalls().get(softphoneLine);
        // A missing or non-conference call shows a toast and posts a back press to the main thread
        // instead of throwing; the setup below still runs, so call can stay null or
        // non-conference.
        if (call == null || !call.isConference()) {
            Toast.makeText(getActivity(), R.string.call_not_found, Toast.LENGTH_LONG).show();
            Line2App.postToMain(new BackPressRunnable(this));
        }

        setHasOptionsMenu(true);
        Line2App.registerEvent(this);
    }

    /**
     * Static helper that takes the fragment explicitly: it asks CallManager to drop the
     * participant, marks it dropped, and redraws so that row shows a spinner in place of its drop
     * control.
     */
    static void dropParticipant(final ConferenceFragment fragment, final Participant participant) {
        // A null participant is logged and ignored.
        if (participant == null) {
            FileLogger.logVerbose("WARNING attempt to drop a participant without an id");
            return;
        }
        CallManager.getInstance().dropConferenceParticipant(fragment.call, participant);
        // Marking keeps the row in the list; it leaves only when onConferenceParticipantLeft
        // removes it by id.
        participant.markDropped();
        // The adapter is null once the view is destroyed.
        if (fragment.participantAdapter != null) {
            fragment.participantAdapter.notifyDataSetChanged();
        }
    }

    @Subscribe
    public void onConferenceParticipantEntered(final ConferenceParticipantEnteredEvent event) {
        if (event.participant != null && participantAdapter != null) {
            // Participants whose address is in NumberManager's number list are not shown; the
            // adapter also ignores an id it already lists.
            if (!NumberManager.getInstance().getNumbers().contains(event.participant.getAddress())) {
                participantAdapter.addParticipant(event.participant);
            }
        }
    }

    @Subscribe
    public void onConferenceParticipantLeft(final ConferenceParticipantLeftEvent event) {
        if (event.participant != null && participantAdapter != null) {
            // Removal matches by id, the same key Participant equality uses.
            participantAdapter.removeParticipant(event.participant.getId());
        }
    }

    @Override
    public final void onCreateOptionsMenu(android.view.Menu menu, android.view.MenuInflater inflater) {
        android.view.MenuItem item;
        // Item id 0 is the refresh action that case 0 in onOptionsItemSelected handles.
        item = menu.add(0, 0, 0, R.string.refresh_list);
        item.setIcon(R.drawable.ic_menu_refresh);
        item.setShowAsAction(android.view.MenuItem.SHOW_AS_ACTION_ALWAYS);
    }

    @Override
    public final View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Build UI
        final int headerId = 82713;
        final int dividerId = 68547;
        final int cancelId = 13479;

        // headerId, dividerId and cancelId serve as anchors for the RelativeLayout rules below:
        // title, then divider, then list, with the back button at the bottom.
        final RelativeLayout layout = new RelativeLayout(getActivity());
        layout.setBackgroundColor(Color.WHITE);

        final TextView titleView = new TextView(getActivity());
        titleView.setId(headerId);
        titleView.setText(R.string.conference_participants);
        titleView.setTextColor(Color.BLACK);
        titleView.setTypeface(AppStyles.getDefaultTypeface());
        titleView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 20);
        RelativeLayout.LayoutParams tlp;
        tlp = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        tlp.addRule(RelativeLayout.ALIGN_PARENT_TOP);
        tlp.addRule(RelativeLayout.CENTER_IN_PARENT);
        tlp.setMargins(0, AppStyles.dpToPx(getActivity(), 16), 0, AppStyles.dpToPx(getActivity(), 12));
        layout.addView(titleView, tlp);

        final View divider = new View(getActivity());
        divider.setId(dividerId);
        divider.setBackgroundColor(Color.GRAY);
        // One-pixel full-width line under the title, inset 16dp on each side.
        RelativeLayout.LayoutParams dlp = new RelativeLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, 1);
        dlp.addRule(RelativeLayout.BELOW, headerId);
        dlp.setMargins(AppStyles.dpToPx(getActivity(), 16), 0, AppStyles.dpToPx(getActivity(), 16), 0);
        layout.addView(divider, dlp);

        final TextView cancelButton = new TextView(getActivity());
        cancelButton.setId(cancelId);
        cancelButton.setText(R.string.back);
        cancelButton.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
        cancelButton.setTextColor(Color.BLACK);
        // Back text button pinned to the bottom right corner.
        cancelButton.setOnClickListener(new BackPressClickListener(this));
        final RelativeLayout.LayoutParams alp;
        alp = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        alp.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
        alp.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
        alp.setMargins(0, AppStyles.dpToPx(getActivity(), 12), AppStyles.dpToPx(getActivity(), 16), AppStyles.dpToPx(getActivity(), 24));
        layout.addView(cancelButton, alp);

        listView = new ListView(getActivity());
        participantAdapter = new ParticipantAdapter(this);
        listView.setAdapter(participantAdapter);
        // A cache hint of 0 and a transparent selector stop rows from showing a colour over the
        // white background when scrolled or pressed.
        listView.setCacheColorHint(0);
        listView.setSelector(R.color.transparent);
        // Rows take no item clicks; dropping goes only through each row's action view.
        listView.setOnItemClickListener(null);
        RelativeLayout.LayoutParams llp;
        llp = new RelativeLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT);
        // With MATCH_PARENT in both directions, BELOW and ABOVE make the list fill the space
        // between the divider and the back button.
        llp.addRule(RelativeLayout.BELOW, dividerId);
        llp.addRule(RelativeLayout.ABOVE, cancelId);
        llp.setMargins(AppStyles.dpToPx(getActivity(), 16), 0, AppStyles.dpToPx(getActivity(), 16), 0);
        layout.addView(listView, llp);

        return layout;
    }

    @Override
    public final void onDestroy() {
        super.onDestroy();
        Line2App.unregisterEvent(this);
    }

    @Override
    public final void onDestroyView() {
        super.onDestroyView();
        // Cleared so that the event handlers and dropParticipant, which check for null, skip a
        // detached list.
        listView = null;
        participantAdapter = null;
    }

    @Override
    public final boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case android.R.id.home: {
                // The home/up item behaves like the back button.
                getActivity().onBackPressed();
                return true;
            }
            case 0:
                // Same refresh request that onStart makes.
                CallManager.getInstance().updateConferenceParticipants(call);
                return true;
            default:
                return false;
        }
    }

    @Override
    public final void onPause() {
        super.onPause();
        ((AppCompatActivity)getActivity()).getSupportActionBar().setDisplayOptions(ActionBar.DISPLAY_USE_LOGO | ActionBar.DISPLAY_SHOW_HOME | ActionBar.DISPLAY_HOME_AS_UP);
    }

    @Override
    public final void onResume() {
        super.onResume();
        ((AppCompatActivity)getActivity()).getSupportActionBar().show();

        ((AppCompatActivity)getActivity()).getSupportActionBar().setDisplayOptions(ActionBar.DISPLAY_HOME_AS_UP | ActionBar.DISPLAY_SHOW_TITLE);
        ((AppCompatActivity)getActivity()).getSupportActionBar().setTitle(R.string.conference);
    }

    @Override
    public final void onStart() {
        super.onStart();
        // Refreshes immediately, then refreshTask runs at 2000 ms and again at 4000 ms on the
        // handler.
        CallManager.getInstance().updateConferenceParticipants(call);
        handler.postDelayed(refreshTask, 2000L);
        handler.postDelayed(refreshTask, 4000L);
        Analytics2.logScreen(getActivity(), "Conference");
    }
}
