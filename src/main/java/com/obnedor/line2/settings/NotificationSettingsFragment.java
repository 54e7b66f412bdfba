/*
 * Notification settings list. A ListView is backed by an adapter built with this fragment, and a
 * separate click listener handles rows. Ringtone picker results return to onActivityResult, which
 * stores the picked URI per active line and redraws the list. onResume recomputes row positions.
 * The adapter field stays null until the view exists, so every use checks it first.
 */
package com.obnedor.line2.settings;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Bundle;
import android.provider.Settings;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.RelativeLayout;

import androidx.fragment.app.Fragment;

import com.obnedor.line2.NumberManager;
import app.database.AppPreferences;

/**
 * Notification settings list. Ringtone picks come back here under request code 0 (calls) and 1
 * (messages); from API 33 the toggles open the system settings of the named channel.
 */
public class NotificationSettingsFragment extends Fragment {
    /**
     * Null until onCreateView, which is why each caller tests it.
     */
    NotificationSettingsAdapter adapter;

    /** Opens the system settings of the notification channel with the given id. */
    static void openChannelSettings(NotificationSettingsFragment fragment, String channelId) {
        // ACTION_CHANNEL_NOTIFICATION_SETTINGS needs API 26 or higher, and the extras name this
        // app's package and the channel.
        Intent intent = new Intent(Settings.ACTION_CHANNEL_NOTIFICATION_SETTINGS);
        intent.putExtra(Settings.EXTRA_APP_PACKAGE, fragment.requireActivity().getPackageName());
        intent.putExtra(Settings.EXTRA_CHANNEL_ID, channelId);
        fragment.startActivity(intent);
    }

    /**
     * Does nothing before the view is created.
     */
    final void setVibrateSetting(int index) {
        if (adapter != null) {
            adapter.setSelectedVibrateSetting(index);
            adapter.notifyDataSetChanged();
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A cancelled picker or a missing intent leaves the stored values unchanged.
        if (resultCode != Activity.RESULT_OK || data == null) {
            return;
        }
        // String.valueOf later turns a null URI into the text "null".
        Uri uri = data.getParcelableExtra(RingtoneManager.EXTRA_RINGTONE_PICKED_URI);
        String activeNumber = NumberManager.getInstance().getActiveNumber();
        // Stored under the same per-line keys RingtoneHelper reads back.
        if (requestCode == 0 || requestCode == 1) {
            // Request 0 saves under "Ringtone" and request 1 under "SMS Sound", keyed by the
            // active number. Other codes store nothing but still refresh the list.
            AppPreferences.getInstance().saveAccountValue(requestCode == 0 ? "Ringtone" : "SMS Sound", activeNumber, String.valueOf(uri));
        }
        if (adapter != null) {
            adapter.notifyDataSetChanged();
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        RelativeLayout layout = new RelativeLayout(getContext());
        layout.setLayoutParams(new RelativeLayout.LayoutParams(-1, -1));
        layout.setBackgroundColor(Color.WHITE);
        ListView listView = new ListView(getActivity());
        // A cache colour hint of 0 is transparent.
        listView.setCacheColorHint(0);
        listView.setDivider(null);
        adapter = new NotificationSettingsAdapter(this);
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(new NotificationItemClickListener(this));
        layout.addView(listView);
        return layout;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Permissions or channels may have changed in the system settings meanwhile.
        if (adapter != null) {
            // Positions are recomputed before notifying so the redraw uses the new row layout.
            adapter.computeRowPositions();
            adapter.notifyDataSetChanged();
        }
    }
}
