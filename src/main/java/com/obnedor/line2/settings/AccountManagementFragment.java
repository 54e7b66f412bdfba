/*
 * Builds the view in code: a white, full-screen RelativeLayout holding one ListView without
 * dividers, fed by AccountListAdapter, with AccountItemClickListener handling taps. The fragment
 * listens to the event bus only from onStart to onStop. Within that window an
 * AllAccountsChangedEvent closes any progress dialog and reloads the adapter's accounts.
 */
package com.obnedor.line2.settings;

import android.app.Activity;
import android.app.ProgressDialog;
import android.graphics.Color;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.RelativeLayout;

import androidx.fragment.app.Fragment;

import com.obnedor.line2.Line2App;
import com.obnedor.line2.events.AllAccountsChangedEvent;
import org.greenrobot.eventbus.Subscribe;

/**
 * Lists the phone numbers of the app with rows to add a number, restart the app and remove a
 * number; its root layout id is the container the account screens are placed into.
 */
public class AccountManagementFragment extends Fragment {
    /**
     * Public id of the root layout; the account screens placed into this container find it by this
     * value, so it must stay unique in the view hierarchy.
     */
    public static final int DEFAULT_VALUE = 1946724;
    AccountListAdapter adapter;
    /**
     * onAllAccountsChanged dismisses it only when it is non-null and showing.
     */
    ProgressDialog progressDialog = null;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        RelativeLayout layout = new RelativeLayout(getContext());
        layout.setId(DEFAULT_VALUE);
        layout.setLayoutParams(new RelativeLayout.LayoutParams(-1, -1));
        layout.setBackgroundColor(Color.WHITE);
        ListView listView = new ListView(getActivity());
        // A zero cache colour hint keeps the white background visible while the list scrolls.
        listView.setCacheColorHint(0);
        listView.setDivider(null);
        adapter = new AccountListAdapter(this);
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(new AccountItemClickListener(this));
        layout.addView(listView);
        return layout;
    }

    /**
     * A removed number is logged out behind a progress dialog; the list is rebuilt once the lines
     * have changed.
     */
    @Subscribe
    public void onAllAccountsChanged(AllAccountsChangedEvent event) {
        if (progressDialog != null && progressDialog.isShowing()) {
            progressDialog.dismiss();
        }
        // The adapter is null before onCreateView runs, so an event that arrives early skips the
        // refresh.
        if (adapter != null) {
            adapter.refreshAccounts();
            // refreshAccounts reloads the data first; notifyDataSetChanged then makes the list
            // redraw.
            adapter.notifyDataSetChanged();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        Activity activity = getActivity();
        if (activity != null) {
            // 1 requests portrait orientation on every resume.
            activity.setRequestedOrientation(1);
        }
    }

    @Override
    public void onStart() {
        super.onStart();
        // Registering in onStart and unregistering in onStop keeps events from reaching a stopped
        // fragment.
        Line2App.registerEvent(this);
    }

    @Override
    public void onStop() {
        super.onStop();
        Line2App.unregisterEvent(this);
    }
}
