/*
 * Shows four on/off settings on a wearable and keeps them in step with the "/settings" data item.
 * Once the client connects, it registers as a data listener and reads the current item. Both that
 * read and later data-change events copy four booleans into the adapter and redraw the list.
 * Tapping a switch leaves the adapter's values unchanged and sends that setting's key to a
 * connected node on "/settings"; the values change only when a new data item arrives. The client
 * connects in onResume and disconnects in onPause.
 */
package com.obnedor.line2;

import android.app.Activity;
import android.content.Context;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CompoundButton;
import android.widget.ListView;
import android.widget.Switch;
import android.widget.TextView;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.common.api.ResultCallback;
import com.google.android.gms.common.data.FreezableUtils;
import com.google.android.gms.wearable.DataApi;
import com.google.android.gms.wearable.DataEvent;
import com.google.android.gms.wearable.DataEventBuffer;
import com.google.android.gms.wearable.DataItem;
import com.google.android.gms.wearable.DataItemBuffer;
import com.google.android.gms.wearable.DataMap;
import com.google.android.gms.wearable.DataMapItem;
import com.google.android.gms.wearable.Node;
import com.google.android.gms.wearable.NodeApi;
import com.google.android.gms.wearable.Wearable;

import java.util.Iterator;
import java.util.List;

/**
 * Serves as the client's connection and data listener, so both the initial read and later changes
 * land in this instance.
 */
public class SettingsActivity extends Activity implements GoogleApiClient.ConnectionCallbacks, GoogleApiClient.OnConnectionFailedListener, DataApi.DataListener {
    // Log identifier
    private static final String TAG = "WEAR_SETTINGS";

    // Data layer path
    private static final String PATH = "/settings";

    // Data map keys
    private static final String DND_KEY = "dnd";
    /**
     * Each key is both a data map key and the payload sent when its switch is tapped.
     */
    private static final String QUIET_KEY = "quiet";
    private static final String FORWARD_CALLS_KEY = "forwardCalls";
    private static final String FORWARD_SMS_KEY = "forwardSms";

    // UI elements
    private ListView settingsListView;

    private GoogleApiClient googleApiClient;
    /**
     * Holds the four displayed values; they stay false until a data item is read.
     */
    private SettingsListAdapter settingsListAdapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_settings);

        settingsListView = (ListView) findViewById(R.id.settingsListView);
        settingsListAdapter = new SettingsListAdapter(SettingsActivity.this);
        settingsListView.setAdapter(settingsListAdapter);

        googleApiClient = new GoogleApiClient.Builder(this)
                .addApi(Wearable.API)
                .addConnectionCallbacks(this)
                .addOnConnectionFailedListener(this)
                .build();
    }

    @Override
    public void onResume() {
        super.onResume();
        googleApiClient.connect();
    }

    @Override
    public void onPause() {
        super.onPause();

        Wearable.DataApi.removeListener(googleApiClient, this);
        googleApiClient.disconnect();
    }

    @Override
    public void onConnected(Bundle bundle) {
        // Registered before the initial read so that changes made afterwards still arrive through
        // onDataChanged.
        Wearable.DataApi.addListener(googleApiClient, this);

        Wearable.DataApi.getDataItems(googleApiClient, Uri.parse("wear:" + PATH)).setResultCallback(new ResultCallback<DataItemBuffer>() {
            @Override
            public void onResult(DataItemBuffer dataItems) {
                // Freezing copies the items, so the buffer can be closed and released before they
                // are read.
                List<DataItem> items = FreezableUtils.freezeIterable(dataItems);
                dataItems.close();
                dataItems.release();

                for (DataItem item : items) {
                    // Only items whose path is exactly "/settings" are applied.
                    if (item.getUri().getPath().equals(PATH)) {
                        DataMapItem dataMapItem = DataMapItem.fromDataItem(item);
                        DataMap dataMap = dataMapItem.getDataMap();

                        // getBoolean returns false for a key the map lacks, so a missing setting
                        // shows as off.
                        settingsListAdapter.setDnd(dataMap.getBoolean(DND_KEY));
                        settingsListAdapter.setQuietMode(dataMap.getBoolean(QUIET_KEY));
                        settingsListAdapter.setForwardCalls(dataMap.getBoolean(FORWARD_CALLS_KEY));
                        settingsListAdapter.setSmsForwarding(dataMap.getBoolean(FORWARD_SMS_KEY));

                        settingsListAdapter.notifyDataSetChanged();
                    }
                }
            }
        });
    }

    @Override
    public void onConnectionSuspended(int cause) {
        // Nothing to do here
    }

    @Override
    public void onConnectionFailed(ConnectionResult result) {
        // Nothing to do here
    }

    @Override
    public void onDataChanged(final DataEventBuffer dataEvents) {
        // Events are frozen before the buffer is closed so the copies can still be read later on
        // the UI thread.
        final List<DataEvent> events = FreezableUtils.freezeIterable(dataEvents);
        dataEvents.close();

        // The adapter and list are updated only on the UI thread.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                for (DataEvent event : events) {
                    DataItem item = event.getDataItem();

                    // This path check ignores case.
                    if (item.getUri().getPath().equalsIgnoreCase(PATH)) {
                        DataMapItem dataMapItem = DataMapItem.fromDataItem(item);
                        DataMap dataMap = dataMapItem.getDataMap();

                        settingsListAdapter.setDnd(dataMap.getBoolean(DND_KEY));
                        settingsListAdapter.setQuietMode(dataMap.getBoolean(QUIET_KEY));
                        settingsListAdapter.setForwardCalls(dataMap.getBoolean(FORWARD_CALLS_KEY));
                        settingsListAdapter.setSmsForwarding(dataMap.getBoolean(FORWARD_SMS_KEY));

                        settingsListAdapter.notifyDataSetChanged();
                    }
                }
            }
        });
    }

    /**
     * Only the first connected node receives the key, encoded with the platform default charset,
     * e.g. "dnd" is three bytes. With no nodes nothing is sent.
     */
    public void sendSettingChangeMessage(final String setting) {
        Wearable.NodeApi.getConnectedNodes(googleApiClient).setResultCallback(new ResultCallback<NodeApi.GetConnectedNodesResult>() {
            @Override
            public void onResult(NodeApi.GetConnectedNodesResult nodes) {
                Iterator iterator = nodes.getNodes().iterator();
                if (iterator.hasNext()) {
                    Node node = (Node) iterator.next();
                    byte[] data = setting.getBytes();

                    Wearable.MessageApi.sendMessage(googleApiClient, node.getId(), PATH, data);
                }
            }
        });
    }

    /**
     * Always has four rows; positions 0 to 3 map to do-not-disturb, quiet mode, call forwarding
     * and SMS forwarding.
     */
    private class SettingsListAdapter extends BaseAdapter {
        private final LayoutInflater layoutInflater;
        private boolean dnd;
        private boolean quietMode;
        private boolean forwardCalls;
        private boolean smsForwarding;

        public SettingsListAdapter(Context context) {
            layoutInflater = LayoutInflater.from(context);
            dnd = false;
            quietMode = false;
            forwardCalls = false;
            smsForwarding = false;
        }

        @Override
        public int getCount() {
            return 4;
        }

        @Override
        public Object getItem(int position) {
            // Rows carry no item or id; they are told apart only by position.
            return null;
        }

        @Override
        public long getItemId(int position) {
            return 0;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            if (convertView == null) {
                convertView = layoutInflater.inflate(R.layout.settings_list_item, parent, false);
            }

            TextView nameTextView = (TextView) convertView.findViewById(R.id.settingNameTextView);
            final Switch settingSwitch = (Switch) convertView.findViewById(R.id.settingSwitch);
            final TextView switchLabel = (TextView) convertView.findViewById(R.id.switchLabel);

            // Set before setChecked below, so a programmatic change on a recycled switch also
            // updates its label and thumb; it replaces any listener left from earlier use.
            settingSwitch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                    if (isChecked) {
                        switchLabel.setText(getString(R.string.on));
                        settingSwitch.setThumbResource(R.drawable.line2_switch_thumb_activated_holo_dark);
                    }
                    else {
                        switchLabel.setText(getString(R.string.off));
                        settingSwitch.setThumbResource(R.drawable.line2_switch_thumb_disabled_holo_dark);
                    }
                }
            });

            // Filled in by position; the four cases cover every position getCount allows.
            String setting = "";

            switch (position) {
                case 0:
                    setting = DND_KEY;
                    nameTextView.setText(R.string.do_not_disturb);
                    if (dnd) {
                        settingSwitch.setChecked(true);
                        switchLabel.setText(getString(R.string.on));
                        settingSwitch.setThumbResource(R.drawable.line2_switch_thumb_activated_holo_dark);
                    }
                    else {
                        settingSwitch.setChecked(false);
                        switchLabel.setText(getString(R.string.off));
                        settingSwitch.setThumbResource(R.drawable.line2_switch_thumb_disabled_holo_dark);
                    }
                    break;

                case 1:
                    setting = QUIET_KEY;
                    nameTextView.setText(R.string.quiet_mode);
                    if (quietMode) {
                        settingSwitch.setChecked(true);
                        switchLabel.setText(getString(R.string.on));
                        settingSwitch.setThumbResource(R.drawable.line2_switch_thumb_activated_holo_dark);
                    }
                    else {
                        settingSwitch.setChecked(false);
                        switchLabel.setText(getString(R.string.off));
                        settingSwitch.setThumbResource(R.drawable.line2_switch_thumb_disabled_holo_dark);
                    }
                    break;

                case 2:
                    setting = FORWARD_CALLS_KEY;
                    nameTextView.setText(R.string.forward_calls);
                    if (forwardCalls) {
                        settingSwitch.setChecked(true);
                        switchLabel.setText(getString(R.string.on));
                        settingSwitch.setThumbResource(R.drawable.line2_switch_thumb_activated_holo_dark);
                    }
                    else {
                        settingSwitch.setChecked(false);
                        switchLabel.setText(getString(R.string.off));
                        settingSwitch.setThumbResource(R.drawable.line2_switch_thumb_disabled_holo_dark);
                    }
                    break;

                case 3:
                    setting = FORWARD_SMS_KEY;
                    nameTextView.setText(R.string.sms_forwarding);
                    if (smsForwarding) {
                        settingSwitch.setChecked(true);
                        switchLabel.setText(getString(R.string.on));
                        settingSwitch.setThumbResource(R.drawable.line2_switch_thumb_activated_holo_dark);
                    }
                    else {
                        settingSwitch.setChecked(false);
                        switchLabel.setText(getString(R.string.off));
                        settingSwitch.setThumbResource(R.drawable.line2_switch_thumb_disabled_holo_dark);
                    }
                    break;
            }

            // A final copy is needed for the click listener to capture it.
            final String settingKey = setting;

            // A click listener is used rather than the checked-change listener, so setChecked
            // calls made while drawing send no message.
            settingSwitch.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    sendSettingChangeMessage(settingKey);
                }
            });

            return convertView;
        }

        /**
         * The setters only store values; callers must then call notifyDataSetChanged to redraw.
         */
        public void setDnd(boolean dnd) {
            this.dnd = dnd;
        }

        public void setQuietMode(boolean quietMode) {
            this.quietMode = quietMode;
        }

        public void setForwardCalls(boolean forwardCalls) {
            this.forwardCalls = forwardCalls;
        }

        public void setSmsForwarding(boolean smsForwarding) {
            this.smsForwarding = smsForwarding;
        }
    }
}
