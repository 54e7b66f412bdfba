/*
 * Shows a list of line colors for one line, identified by the AccountNumber string argument read
 * in onCreate. The Account is looked up once there and reached by LineColorAdapter through the
 * package-visible account field. The view is a white root holding a list without dividers. The
 * action bar title switches between this screen's title, on resume or a visibility change, and the
 * line's nickname or formatted number when the view is destroyed. Event-bus registration spans
 * onCreate to onDestroy.
 */
package com.obnedor.line2.settings;

import android.app.Activity;
import android.content.pm.ActivityInfo;
import android.graphics.Color;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;

import com.obnedor.line2.analytics.Analytics2;
import com.obnedor.line2.Account;
import com.obnedor.line2.Line2App;
import com.obnedor.line2.NumberManager;
import com.obnedor.line2.util.PhoneNumber;

public class LineColorFragment extends Fragment {
    private ListView listView;

    private String accountNumber;
    Account account;

    LineColorAdapter colorAdapter;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setHasOptionsMenu(true);
        Line2App.registerEvent(this);
        // The fragment must be created with arguments that hold an AccountNumber string.
        accountNumber = getArguments().getString("AccountNumber");
        account = NumberManager.getInstance().getLineByNumber(accountNumber);
    }

    @Override
    public void onCreateOptionsMenu(@NonNull Menu menu, @NonNull MenuInflater menuInflater) {
        super.onCreateOptionsMenu(menu, menuInflater);
        // Clears the whole menu so this screen shows no action items.
        menu.clear();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup parentView, Bundle icicle) {
        RelativeLayout root = new RelativeLayout(getContext());
        RelativeLayout.LayoutParams rlp = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
        root.setLayoutParams(rlp);
        root.setBackgroundColor(Color.WHITE);

        listView = new ListView(getActivity());
        // Uses a transparent cache color hint over the white root.
        listView.setCacheColorHint(Color.TRANSPARENT);

        colorAdapter = new LineColorAdapter(this);
        listView.setAdapter(colorAdapter);
        listView.setDivider(null);

        root.addView(listView);
        return root;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        Line2App.unregisterEvent(this);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Restores the line's name as the title when leaving this screen.
        updateTitle(true);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem menuItem) {
        int itemID = menuItem.getItemId();
        switch(itemID) {
            case android.R.id.home:
                getActivity().onBackPressed();
                return true;
            default:
                return false;
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        updateTitle(false);
        Activity activity = getActivity();
        if (activity != null) {
            activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        }
    }

    @Override
    public void onStart() {
        super.onStart();
        Analytics2.trackScreen(getActivity(), "LineColor");
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        updateTitle(false);
    }

    public void updateTitle(boolean restoreDefault) {
        if(getActivity() == null) return;
        ActionBar supportActionBar = ((AppCompatActivity) getActivity()).getSupportActionBar();
        if(supportActionBar == null) return;
        if(restoreDefault) {
            // The line is looked up again by number rather than taken from the cached account, and
            // its formatted number is used when the nickname is null or empty.
            String nickName = NumberManager.getInstance().getLineByNumber(accountNumber).getLineNickname();
            String title = (nickName == null || nickName.isEmpty()) ? PhoneNumber.formatNumber(accountNumber) : nickName;
            supportActionBar.setTitle(title);
        } else {
            supportActionBar.setTitle(2131821001);
            // Also shows the action bar so the title is visible even if the bar was hidden before.
            supportActionBar.show();
        }
    }
}
