/*
 * Shows the favorite contacts stored as a string list in a Wearable data item at the favorites
 * path, and opens ContactActivity for the tapped contact. The client connects in onResume.
 * onConnected then registers the data listener and loads the stored items, onDataChanged replaces
 * the list when the item changes, and onPause removes the listener and disconnects. Each record is
 * a pipe-separated string. Its first field becomes the row tag and its second the name shown.
 */
package com.obnedor.line2;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ListView;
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
import com.google.android.gms.wearable.DataMapItem;
import com.google.android.gms.wearable.Wearable;

import java.util.ArrayList;
import java.util.List;

public class FavoritesActivity extends Activity implements GoogleApiClient.ConnectionCallbacks,
        GoogleApiClient.OnConnectionFailedListener,
        DataApi.DataListener,
        AdapterView.OnItemClickListener {

    private static final String TAG = "WEAR_FAVORITES";
    /**
     * Matched against each data item's full path, so it carries the leading slash.
     */
    private static final String PATH = "/favorites";
    private static final String FAVORITES_KEY = "favorites";

    /**
     * Keys of the extras placed on the intent that starts ContactActivity.
     */
    public static final String EXTRA_CONTACT_LOOKUP_KEY = "lookupKey";
    public static final String EXTRA_DISPLAY_NAME = "displayName";

    private ListView favoritesListView;
    private FavoritesListAdapter favoritesListAdapter;
    private TextView emptyView;

    private GoogleApiClient googleApiClient;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_favorites);

        favoritesListView = (ListView) findViewById(R.id.favoritesListView);
        favoritesListAdapter = new FavoritesListAdapter(this);
        favoritesListView.setAdapter(favoritesListAdapter);
        favoritesListView.setOnItemClickListener(this);

        googleApiClient = new GoogleApiClient.Builder(this)
                .addApi(Wearable.API)
                .addConnectionCallbacks(this)
                .addOnConnectionFailedListener(this)
                .build();

        emptyView = (TextView)findViewById(R.id.emptyView);
        favoritesListView.setEmptyView(emptyView);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Connecting on every resume makes onConnected run again, reloading the stored favorites
        // each time the screen returns.
        googleApiClient.connect();
    }

    @Override
    public void onPause() {
        super.onPause();
        // The listener is removed while the client is still connected, before disconnect, so
        // paused screens get no change events.
        Wearable.DataApi.removeListener(googleApiClient, this);
        googleApiClient.disconnect();
    }

    @Override
    public void onConnected(Bundle bundle) {
        Wearable.DataApi.addListener(googleApiClient, this);
        Log.i(TAG, "Google API connected! Retrieving favorites...");
        // No URI is given, so every data item the client can see is returned and the loop below
        // filters them by path.
        Wearable.DataApi.getDataItems(googleApiClient)
                .setResultCallback(
                        new ResultCallback<DataItemBuffer>() {
                            @Override
                            public void onResult(DataItemBuffer dataItems) {
                                // The items are frozen before the buffer is closed and released,
                                // so they stay readable in the loop.
                                List<DataItem> results = FreezableUtils.freezeIterable(dataItems);
                                dataItems.close();
                                dataItems.release();
                                for (DataItem result : results) {
                                    // Each matching item replaces the adapter's list, so when
                                    // there are several the last one read is kept.
                                    if (result.getUri().getPath().equals(PATH)) {
                                        Log.i(TAG, "Favorites received! Adding to list adapter...");
                                        // A null list is skipped here, as in onDataChanged.
                                        ArrayList<String> conversationsExtra = DataMapItem.fromDataItem(result).getDataMap().getStringArrayList(FAVORITES_KEY);
                                        if (conversationsExtra != null) {
                                            favoritesListAdapter.setFavorites(conversationsExtra);
                                        }
                                    }
                                }
                            }
                        }
                );
    }

    @Override
    public void onConnectionSuspended(int i) {

    }

    @Override
    public void onConnectionFailed(ConnectionResult connectionResult) {

    }

    /**
     * The favorites list is never null. The constructor starts with an empty list and both callers
     * of setFavorites pass only non-null lists, which is why getCount calls size without a check.
     */
    private class FavoritesListAdapter extends BaseAdapter {
        private final LayoutInflater layoutInflater;
        private ArrayList<String> favorites;

        public FavoritesListAdapter(Context context) {
            layoutInflater = LayoutInflater.from(context);
            favorites = new ArrayList<String>();
        }

        @Override
        public int getCount() {
            return favorites.size();
        }

        @Override
        public long getItemId(int position) {
            return 0;
        }

        @Override
        public Object getItem(int position) {
            return favorites.get(position);
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            if (convertView == null) {
                convertView = layoutInflater.inflate(R.layout.favorites_list_item, parent, false);
            }
            TextView nameView = (TextView) convertView.findViewById(R.id.nameTextView);
            // A record such as "k1|Sam" gives the lookup key "k1", stored as the tag, and the name
            // "Sam" shown in the row, so each record needs at least two fields.
            String[] favorite = favorites.get(position).split("\\|");
            convertView.setTag(favorite[0]);
            nameView.setText(favorite[1]);
            return convertView;
        }

        public void setFavorites(ArrayList<String> favorites) {
            this.favorites = favorites;
            notifyDataSetChanged();
        }

        @Override
        public boolean isEmpty() {
            return (favorites == null || favorites.isEmpty());
        }

        /**
         * Splits the record at this position again and returns its second field, the same name
         * getView shows.
         */
        public String getDisplayName(int position) {
            String[] favorite = favorites.get(position).split("\\|");
            return favorite[1];
        }
    }

    @Override
    public void onDataChanged(final DataEventBuffer dataEvents) {
        // The events are frozen and the buffer closed on the listener's thread; the frozen copies
        // are then handled on the UI thread, where adapter changes must be made.
        final List<DataEvent> events = FreezableUtils
                .freezeIterable(dataEvents);
        dataEvents.close();
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                for (DataEvent event : events) {
                    final DataItem item = event.getDataItem();
                    if (item.getUri().getPath().equalsIgnoreCase(PATH)){
                        ArrayList<String> conversationsExtra = DataMapItem.fromDataItem(item).getDataMap().getStringArrayList(FAVORITES_KEY);
                        if (conversationsExtra != null) {
                            Log.i(TAG, "Favorites received! Adding to list adapter...");
                            favoritesListAdapter.setFavorites(conversationsExtra);
                        }
                    }
                }
            }
        });
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // The lookup key comes from the tag set in getView, while the display name is read again
        // from the adapter by position; both come from the same record.
        String lookupKey = view.getTag().toString();
        Intent intent = new Intent(FavoritesActivity.this, ContactActivity.class);
        intent.putExtra(EXTRA_CONTACT_LOOKUP_KEY, lookupKey);
        intent.putExtra(EXTRA_DISPLAY_NAME, favoritesListAdapter.getDisplayName(position));
        startActivity(intent);
    }
}
