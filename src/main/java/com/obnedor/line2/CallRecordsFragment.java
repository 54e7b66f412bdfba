/*
 * Shows the call history as a list under an account filter spinner, with an empty-state message
 * when the list has no rows. Records come from one of two loaders: id 0 for the active line, or id
 * 1 for all lines, chosen by the spinner's allAccountsMode. restartLoader always destroys the
 * other id, so only one loader feeds the adapter. EventBus events either restart the matching
 * loader or just redraw the adapter. Static helpers take the fragment and a list position and
 * place or transfer a call, toggle blocking, or delete a record. The search query is kept in a
 * static field shared by all instances.
 */
package com.obnedor.line2;

import android.annotation.TargetApi;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.loader.app.LoaderManager;
import androidx.loader.content.Loader;

import app.api.SerialWorkerThread;
import app.database.CallRecord;
import app.database.ContactResolver;
import app.database.IntentExtras;
import app.support.CallStateChecker;
import app.ui.AppStyles;

import com.obnedor.line2.telephone.CallManager;
import com.obnedor.line2.telephone.PhoneCall;
import com.obnedor.line2.util.DialogFactory;
import com.obnedor.line2.util.PhoneNumber;
import com.obnedor.ui.AccountFilterSpinner;

import com.obnedor.line2.events.ActiveAccountChangedEvent;
import com.obnedor.line2.events.BlockedNumberReceivedEvent;
import com.obnedor.line2.events.CallRecordsEvent;
import com.obnedor.line2.events.ContactsChangedEvent;
import com.obnedor.line2.events.MicrophonePermissionDeniedEvent;
import com.obnedor.line2.events.MicrophonePermissionGrantedEvent;
import com.obnedor.line2.events.ReadContactsPermissionGrantedEvent;
import com.obnedor.line2.events.UserInfoUpdatedEvent;
import org.greenrobot.eventbus.Subscribe;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class CallRecordsFragment
extends Fragment
implements LoaderManager.LoaderCallbacks {

    /**
     * Static, so one value is shared across fragment instances; setSearchQuery replaces it and
     * reloads.
     */
    static String searchQuery = "";


    /**
     * onPause saves the first visible row here, and onResume restores it only if that row still
     * exists.
     */
    private int savedListPosition;
    /**
     * Read from the arguments in onCreate. When true and a call is active outside Line2Activity,
     * tapping a record transfers the call instead of dialing.
     */
    private boolean transferMode;


    /**
     * Package-private so the static helpers and listeners can reach it. onDestroy sets it to null,
     * which is why the event handlers check for null first.
     */
    CallRecordsAdapter adapter;
    private ListView listView;

    public CallRecordsFragment() {
        this.transferMode = false;
    }

    /**
     * Does nothing if the number is null or empty, if a call is already being placed, or if the
     * number equals "Anonymous" in any letter case. Inside Line2Activity, it dials the number; in
     * all-accounts mode it also passes the record's note. Outside Line2Activity, it finishes the
     * host when no call is active; otherwise it transfers the active call in transfer mode or
     * dials. Each dialing path needs record-audio permission first.
     */
    static void placeCallAtPosition(CallRecordsFragment _fragment, int position) {
        CallRecordsAdapter _adapter = _fragment.adapter;
        String numberToCall = _adapter.getRemoteNumber(position);

        if (numberToCall != null && numberToCall.length() != 0) {
            CallManager _callManager = CallManager.getInstance();

            if (!_callManager.isUserPlacingCall()) {
                String _anonymous = "Anonymous";

                if (!numberToCall.equalsIgnoreCase(_anonymous)) {
                    Fragment _self1 = _fragment;
                    FragmentActivity fragmentActivity = _self1.getActivity();

                    if ((fragmentActivity instanceof Line2Activity)) {
                        AccountFilterSpinner _spinner = _fragment.accountSpinner;
                        boolean _state = _spinner.allAccountsMode;

                        if (_state) {

                            // getItem uses the same position as getRemoteNumber, so the note
                            // belongs to the record that was tapped.
                            CallRecord _record = (CallRecord)_fragment.adapter.getItem(position);
                            String _message = _record.getNote();

                            boolean b = CallStateChecker.hasRecordAudioPermission();
                            if (b) {
                                CallManager.getInstance()
                                        .placeCall(numberToCall, _message, _fragment.getActivity());
                            } else {
                                Fragment fragment = _fragment;
                                // Without microphone permission nothing is dialed here; the host
                                // is asked to request permission instead. requireActivity throws
                                // if the fragment is detached.
                                FragmentActivity _self = fragment.requireActivity();

                                if ((_self instanceof Line2Activity)) {
                                    _self = fragment.requireActivity();
                                    ((Line2Activity)_self).requestCallPermission();
                                }
                            }
                        } else {
                            boolean b = CallStateChecker.hasRecordAudioPermission();

                            if (b) {
                                CallManager.getInstance()
                                        .placeCall(numberToCall, _fragment.getActivity());
                            } else {
                                Fragment fragment = _fragment;
                                FragmentActivity _self = fragment.requireActivity();

                                if ((_self instanceof Line2Activity)) {
                                    _self = fragment.requireActivity();
                                    ((Line2Activity)_self).requestCallPermission();
                                }
                            }
                        }
                    } else {
                        // The host is not Line2Activity, so the outcome depends on whether a call
                        // is in progress.
                        CallManager _callManager1 = CallManager.getInstance();
                        PhoneCall _activeCall = _callManager1.getActiveCall();
                        if (_activeCall == null) {

                            FragmentActivity _activity = _self1.getActivity();

                            // With no active call the host activity is closed and the number is
                            // not dialed.
                            _activity.finish();
                        } else {

                            boolean _state = _fragment.transferMode;

                            if (_state) {
                                CallManager.getInstance()
                                        .transferCall(_activeCall, numberToCall);
                            } else {
                                boolean bool = CallStateChecker.hasRecordAudioPermission();
                                if (bool) {
                                    CallManager.getInstance()
                                            .placeCall(numberToCall, _self1.getActivity());
                                } else {
                                    Fragment fragment = _fragment;
                                    FragmentActivity _self = fragment.requireActivity();

                                    if ((_self instanceof Line2Activity)) {
                                        _self = fragment.requireActivity();
                                        ((Line2Activity)_self).requestCallPermission();
                                    }
                                }
                            }
                        }
                    }
                }
            }
        }
    }

    /**
     * Checks whether the number is already in the contact resolver's group. The line is the active
     * number, or null in all-accounts mode. If the number is not in the group, a confirmation
     * dialog is shown and its listener carries the number. If it is, a RefreshRunnable with false
     * is posted for the current line, or for every line in all-accounts mode.
     */
    static void toggleBlockForNumber(CallRecordsFragment _fragment, int position) {
        CallRecordsAdapter _adapter = _fragment.adapter;
        String _number = _adapter.getRemoteNumber(position);

        if (_number != null && _number.length() != 0) {
            String _line = null;

            AccountFilterSpinner _spinner = _fragment.accountSpinner;
            boolean _state = _spinner.allAccountsMode;

            // Without the all-lines filter only the active line is checked
            if (!_state) {
                NumberManager _lineManager = NumberManager.getInstance();
                _line = _lineManager.getActiveNumber();
            }

            ContactResolver _contactResolver = ContactResolver.getInstance();
            PhoneNumber _number1 = new PhoneNumber(_number);

            boolean _state1 = _contactResolver.isInGroup(_number1, _line);

            if (!_state1) {
                FragmentActivity _activity = _fragment.getActivity();

                CallRecordsRefreshListener _listener = new CallRecordsRefreshListener(_fragment, _number);

                DialogFactory.createConfirmDialog(_activity, _listener).show();
            } else {
                _state1 = _fragment.accountSpinner.allAccountsMode;

                Iterable<String> _list;
                Account _line1;

                if (_state1) {
                    NumberManager _lineManager1 = NumberManager.getInstance();
                    _list = _lineManager1.getNumbers();

                    // Each number from getNumbers is resolved to its line, and that line gets its
                    // own runnable.
                    Iterator<String> _iterator = _list.iterator();
                        while (_iterator.hasNext()) {
                            String s = _iterator.next();
                            NumberManager _lineManager2 = NumberManager.getInstance();
                            _line1 = _lineManager2.getLineByNumber(s);
                            RefreshRunnable _runnable = new RefreshRunnable(_line1, _number, false);

                            SerialWorkerThread.post(_runnable);
                        }
                } else {
                    NumberManager _lineManager3 = NumberManager.getInstance();
                    _line1 = _lineManager3.getCurrentLine();
                    RefreshRunnable _runnable = new RefreshRunnable(_line1, _number, false);

                    SerialWorkerThread.post(_runnable);
                }
            }
        }
    }

    /**
     * Removes one record: its id goes into a one-element list, which is passed to deleteMessages
     * on the line that getLineByNumber returns for the record's note. The position must lie within
     * the adapter's items, or get throws. The selection is cleared afterwards.
     */
    static void deleteCallRecordAt(CallRecordsFragment _fragment, int position) {
        List _items = _fragment.adapter.getItems();
        CallRecord _record = (CallRecord) _items.get(position);

        Long _id = _record.getId();
        ArrayList<Long> _idList = new ArrayList<>();

        _idList.add(_id);

        NumberManager _lineManager = NumberManager.getInstance();
        String _orig = _record.getNote();

        Account _line = _lineManager.getLineByNumber(_orig);

        _line.deleteMessages(_idList);

        _fragment.adapter.clearSelection();

    }

    @Override
    @TargetApi(11)
    public final View onCreateView(LayoutInflater layoutInflater, ViewGroup content, Bundle bundle) {
        // The whole hierarchy is built in code. -1 is MATCH_PARENT and -2 is WRAP_CONTENT, so the
        // root fills its parent.
        RelativeLayout layout = new RelativeLayout(this.getActivity());
        int _w = -1;
        int _h = -1;

        RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(_w, _h);

        layout.setLayoutParams(layoutParams);

        _w = -1;
        _h = -2;
        layoutParams = new RelativeLayout.LayoutParams(_w, _h);

        // The 100dp top margin pushes the empty-state message down from the top of its container.
        int dp = AppStyles.dpToPx(getActivity(),100);

        layoutParams.setMargins(0, dp, 0, 0);
        layoutParams.addRule(3, 7984);

        // This fixed id lets the smaller hint text below be placed under this message.
        int _id = 537;
        TextView nomessages = new TextView(this.getActivity());
        nomessages.setId(_id);
        nomessages.setText(2131820838);
        nomessages.setTextColor(Color.parseColor("#888b90"));
        nomessages.setTextSize(18.0f);
        nomessages.setGravity(Gravity.CENTER);
        nomessages.setLayoutParams((ViewGroup.LayoutParams) layoutParams);

        _w = -1;
        _h = -2;
        layoutParams = new RelativeLayout.LayoutParams(_w, _h);
        // The rule refers to id 537, the message view, which is a sibling inside emptyView.
        layoutParams.addRule(3, 537);

        TextView textText = new TextView(this.getActivity());
        textText.setText(2131820839);
        textText.setTextColor(Color.parseColor("#888b90"));
        textText.setTextSize(12.0f);
        textText.setPadding(0, 0, 0, 0);
        textText.setGravity(Gravity.CENTER);
        textText.setLayoutParams((ViewGroup.LayoutParams) layoutParams);

        // emptyView holds both texts. Passing it to setEmptyView below lets the ListView show it
        // while the adapter is empty and hide it otherwise.
        this.emptyView = new RelativeLayout(this.getActivity());
        this.emptyView.addView((View)nomessages);
        this.emptyView.addView((View)textText);
        layout.addView((View)this.emptyView);
        // The spinner's id 7984 is what the list's rule refers to. The all-lines flag and its
        // callback let the user pick the all-accounts mode that selects loader 1.
        this.accountSpinner = new AccountFilterSpinner(this.getActivity());
        this.accountSpinner.setId(7984);
        this.accountSpinner.setAllLineFlag(true);
        this.accountSpinner.setOnAllLineSelected(new CallRecordsLoaderCallbacks(this));
        layoutParams = new RelativeLayout.LayoutParams(-1, -2);
        layoutParams.setMargins(AppStyles.dpToPx(this.getActivity(), 16), 0, AppStyles.dpToPx(this.getActivity(), 16), 0);
        layoutParams.addRule(10);
        layout.addView((View)this.accountSpinner, (ViewGroup.LayoutParams)layoutParams);

        this.listView = new ListView(this.getActivity());
        this.listView.setMotionEventSplittingEnabled(false);
        this.listView.setCacheColorHint(0);
        // onCreate has already created the adapter, because onCreate runs before onCreateView.
        this.listView.setAdapter(this.adapter);
        this.listView.setEmptyView((View)this.emptyView);
        this.listView.setDivider((Drawable)new ColorDrawable(Color.GRAY));
        // A divider height of 0 hides the gray divider drawable set just above.
        this.listView.setDividerHeight(0);
        this.listView.setOnItemClickListener(new CallRecordsItemClickListener(this));
        // Long-press handling is attached only when the host is Line2Activity.
        if (this.getActivity() instanceof Line2Activity) {
            this.listView.setOnItemLongClickListener((AdapterView.OnItemLongClickListener)new CallRecordsLongClickListener(this));
        }
        RelativeLayout.LayoutParams callListParams = new RelativeLayout.LayoutParams(-1, -1);
        // The list is laid out below the spinner (id 7984) and fills the rest of the root.
        callListParams.addRule(3, 7984);
        layout.addView((View)this.listView, (ViewGroup.LayoutParams)callListParams);

        return layout;
    }

    /**
     * Results from loaders 0 and 1 replace the adapter's items; results are dropped if onDestroy
     * has already cleared the adapter.
     */
    @Override
    public final void onLoadFinished(Loader loader, Object messages) {
        // Unchecked cast: the loaders must deliver an ArrayList of CallRecord.
        ArrayList<CallRecord> records = (ArrayList<CallRecord>) messages;
        int id = loader.getId();
        if (id == 0 || id == 1) {
            if (this.adapter != null) {
                this.adapter.setItems(records);
            }
        }
    }

    @Override
    public final Loader<ArrayList<CallRecord>> onCreateLoader(int loaderType, Bundle bundle) {
        // Only ids 0 and 1 are valid. Any other id throws, so initLoader and restartLoader must
        // use only these two.
        if (loaderType == 0 || loaderType == 1) {
            return new CallRecordsLoader(this.getActivity(), loaderType);
        }
        throw new IllegalArgumentException("Unknown loader type requeted");
    }

    @Override
    public final void onLoaderReset(Loader loader) {
        // Passing null lets the adapter let go of the data from the reset loader.
        int loaderId = loader.getId();
        if (loaderId == 0 || loaderId == 1) {
            if (this.adapter != null) {
                this.adapter.setItems(null);
            }
        }
    }

    /**
     * The active account matters only in per-line mode. In all-accounts mode the list is just
     * redrawn, not reloaded.
     */
    @Subscribe
    public void onActiveAccountChanged(ActiveAccountChangedEvent accountEvent) {
        if (this.adapter != null) {
            this.adapter.notifyDataSetChanged();
        }
        if (this.accountSpinner != null && !this.accountSpinner.allAccountsMode) {
            this.restartLoader(0);
        }
    }

    @Subscribe()
    public void onBlockedNumberReceived(BlockedNumberReceivedEvent blockedNumberEvent) {
        if (this.adapter != null) {
            this.adapter.notifyDataSetChanged();
        }
        // Chooses the loader from the spinner's mode. A null spinner, before the view exists,
        // falls back to 0.
        int _loaderType = this.accountSpinner != null && accountSpinner.allAccountsMode ?
                1 : 0;
        this.restartLoader(_loaderType);
    }

    @Subscribe()
    public void onCallRecordsChanged(CallRecordsEvent callRecordsEvent) {
        int n = this.accountSpinner != null && this.accountSpinner.allAccountsMode ? 1 : 0;

        this.restartLoader(n);
    }

    @Subscribe()
    public void onContactsChanged(ContactsChangedEvent contactsChangedEvent) {
        CallRecordsAdapter _adapter = this.adapter;

        if (_adapter != null) {
            _adapter.notifyDataSetChanged();
        }
    }

    @Subscribe
    public void onMicrophonePermissionDenied(MicrophonePermissionDeniedEvent microphonePermissionDeniedEvent) {
    }

    @Subscribe
    public void onMicrophonePermissionGrated(MicrophonePermissionGrantedEvent microphonePermissionGratedEvent) {
    }

    /**
     * Creates the adapter, starts the per-line loader 0 and registers for events; onDestroy
     * unregisters. transferMode stays false when there are no arguments.
     */
    @Override
    public final void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        this.adapter = new CallRecordsAdapter(this);
        // initLoader reuses an existing loader with id 0 if there is one, instead of starting a
        // new load.
        this.getActivity().getSupportLoaderManager().initLoader(0, null, this);
        this.setHasOptionsMenu(true);
        Line2App.registerEvent(this);
        if (this.getArguments() != null) {
            this.transferMode = this.getArguments().getBoolean(IntentExtras.TRANSFER_MODE, false);
        }
    }

    @Override
    public final void onCreateOptionsMenu(Menu menu, MenuInflater menuInflater) {
        // The delete item, id 4, is added only when Line2Activity is showing tab 2.
        // onOptionsItemSelected handles only that id.
        if (this.getActivity() instanceof Line2Activity && ((Line2Activity) this.getActivity()).getCurrentTabPosition() == 2) {
            MenuItem item = menu.add(0, 4, 4, 2131820713);
            item.setIcon(2131165517);
            item.setShowAsAction(0);
        }
    }

    @Override
    public final void onDestroy() {
        // Unregistering matches the registration in onCreate. Clearing the adapter makes the event
        // and loader callbacks skip their work.
        super.onDestroy();
        Line2App.unregisterEvent(this);
        this.adapter = null;
    }

    @Override
    public final void onDestroyView() {
        super.onDestroyView();
        // Only the view reference is dropped; savedListPosition survives until the view is created
        // again.
        this.listView = null;
    }

    @Override
    public final boolean onOptionsItemSelected(MenuItem menuItem) {
        // The selection is cleared for any menu item, even ones this method does not handle.
        this.adapter.clearSelection();
        if (menuItem.getItemId() != 4) {
            return false;
        }
        CallRecordsFragment$DeleteCallLogsDialog deleteCallLogs = new CallRecordsFragment$DeleteCallLogsDialog();
        // In all-accounts mode the dialog is flagged to delete the logs of every line.
        if (this.accountSpinner.allAccountsMode) {
            deleteCallLogs.deleteAll = true;
        }
        deleteCallLogs.show(this.getActivity().getSupportFragmentManager(), "deleteCallLogsDialog");
        return true;
    }

    @Override
    public final void onPause() {
        super.onPause();
        // The spinner is unregistered from the event bus here and registered again in onResume, so
        // it gets events only while the fragment is resumed.
        this.savedListPosition = this.listView.getFirstVisiblePosition();
        Line2App.unregisterEvent(this.accountSpinner);
    }

    @Subscribe
    public void onReadContactsPermissionGranted(ReadContactsPermissionGrantedEvent readContactsGrantedEvent) {
        if (this.adapter != null) {
            this.adapter.notifyDataSetChanged();
        }
    }

    @Override
    public final void onResume() {
        super.onResume();
        // Restores the scroll position only if it is still in range. For example, with 12 saved
        // and 10 rows now, nothing is restored.
        if (this.adapter != null && this.savedListPosition < this.adapter.getCount()) {
            this.listView.setSelection(this.savedListPosition);
        }
        if (this.adapter != null) {
            this.adapter.notifyDataSetChanged();
        }
        if (this.accountSpinner != null) {
            this.accountSpinner.refreshSelection();
            Line2App.registerEvent(this.accountSpinner);
        }
    }

    @Subscribe
    public void onUserInfoUpdated(UserInfoUpdatedEvent userInfoUpdatedEvent) {
        if (this.adapter != null) {
            this.adapter.notifyDataSetChanged();
        }
    }

    @Override
    public final void setUserVisibleHint(boolean z) {
        // Any change in visibility clears the adapter's selection.
        super.setUserVisibleHint(z);
        this.refreshAdapter();
    }

    public final void refreshAdapter() {
        if (this.adapter != null) {
            this.adapter.clearSelection();
        }
    }

    /**
     * Stores the query in the shared static field, then reloads with the loader that matches the
     * current mode.
     */
    public final void setSearchQuery(String newQuery) {
        searchQuery = newQuery;
        this.restartLoader(this.accountSpinner != null && this.accountSpinner.allAccountsMode ? 1 : 0);
    }

    /**
     * Restarts the requested loader and destroys the other, so two loaders never both write to the
     * adapter. Any value other than 0 or 1 only clears the selection.
     */
    public final void restartLoader(int loaderType) {
        this.refreshAdapter();
        switch (loaderType) {
            case 0:
                this.getActivity().getSupportLoaderManager().restartLoader(0, null, this);
                this.getActivity().getSupportLoaderManager().destroyLoader(1);
                return;
            case 1:
                this.getActivity().getSupportLoaderManager().restartLoader(1, null, this);
                this.getActivity().getSupportLoaderManager().destroyLoader(0);
        }
    }

    /**
     * Package-private so the static helpers can read allAccountsMode.
     */
    AccountFilterSpinner accountSpinner;

    private RelativeLayout emptyView;

}
