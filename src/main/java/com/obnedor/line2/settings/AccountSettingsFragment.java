/*
 * onCreate picks the line once, from the arguments or the active number. onCreateView then builds
 * a white, full-screen list. Its AccountSettingsAdapter and its click, long-click and action-mode
 * helpers all receive this fragment, which is how they reach accountNumber and account.
 */
package com.obnedor.line2.settings;

import android.app.Activity;
import android.graphics.Color;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.RelativeLayout;

import androidx.fragment.app.Fragment;

import com.obnedor.line2.Account;
import com.obnedor.line2.NumberManager;

/**
 * Settings of one line (the "AccountNumber" argument, or the active line without one); its root
 * layout id is the container the name, email, password, line name, colour and E911 screens are
 * placed into.
 */
public class AccountSettingsFragment extends Fragment {
    String accountNumber;
    Account account;
    AccountSettingsAdapter adapter;
    /**
     * Created with the fragment itself, before onCreate runs, so accountNumber and account are
     * still null at that moment.
     */
    AccountNumberActionModeCallback actionModeCallback = new AccountNumberActionModeCallback(this);

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // An arguments bundle that lacks the key yields null here rather than the active number.
        accountNumber = getArguments() != null ? getArguments().getString("AccountNumber") : NumberManager.getInstance().getActiveNumber();
        // Looked up once in onCreate and not refreshed while the fragment lives.
        account = NumberManager.getInstance().getLineByNumber(accountNumber);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        RelativeLayout layout = new RelativeLayout(getContext());
        // Differs from AccountManagementFragment.DEFAULT_VALUE, so the two roots never share an
        // id.
        layout.setId(1946723);
        layout.setLayoutParams(new RelativeLayout.LayoutParams(-1, -1));
        layout.setBackgroundColor(Color.WHITE);
        ListView listView = new ListView(getActivity());
        listView.setCacheColorHint(0);
        listView.setDivider(null);
        adapter = new AccountSettingsAdapter(this);
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(new AccountSettingsItemClickListener(this));
        listView.setOnItemLongClickListener(new AccountSettingsLongClickListener(this));
        layout.addView(listView);
        return layout;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Releases the adapter along with the view; it stays null until onCreateView runs again.
        adapter = null;
    }

    @Override
    public void onResume() {
        super.onResume();
        Activity activity = getActivity();
        if (activity != null) {
            // 1 requests portrait orientation each time the screen resumes.
            activity.setRequestedOrientation(1);
        }
    }
}
