/*
 * Shows a list of conversations read from a Wearable data item at the conversations path, and
 * opens MessagesActivity for the tapped one. The client connects in onResume. onConnected then
 * registers this activity as a data listener and reads the stored item, onDataChanged replaces the
 * list when the item changes, and onPause removes the listener and disconnects. Each conversation
 * is one pipe-separated string. The adapter splits it for display and keeps part of it as the row
 * tag, which onItemClick parses back.
 */
package com.obnedor.line2;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import androidx.recyclerview.widget.LinearLayoutManager;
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

public class ConversationsActivity extends Activity implements GoogleApiClient.ConnectionCallbacks,
        GoogleApiClient.OnConnectionFailedListener,
        DataApi.DataListener,
        AdapterView.OnItemClickListener {

    private static final String TAG = "WEAR_CONVERSATIONS";
    /**
     * Compared with Uri.getPath(), which includes the leading slash, and appended to "wear:" to
     * build the query URI.
     */
    private static final String PATH = "/conversations";
    private static final String CONVERSATIONS_KEY = "conversations";

    public static final String EXTRA_PARTICIPANTS = "participants";
    public static final String EXTRA_CONVERSATION_ID = "conversationId";

    private ListView conversationsListView;
    private ConversationsListAdapter conversationsListAdapter;
    private TextView emptyView;

    private GoogleApiClient googleApiClient;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_conversations);

        conversationsListView = (ListView) findViewById(R.id.conversationsListView);
        conversationsListAdapter = new ConversationsListAdapter(this);

        LinearLayoutManager llm = new LinearLayoutManager(this);
        llm.setOrientation(LinearLayoutManager.VERTICAL);
        conversationsListView.setAdapter(conversationsListAdapter);
        conversationsListView.setOnItemClickListener(this);
        conversationsListView.setDivider(null);
        conversationsListView.setDividerHeight(0);

        googleApiClient = new GoogleApiClient.Builder(this)
                .addApi(Wearable.API)
                .addConnectionCallbacks(this)
                .addOnConnectionFailedListener(this)
                .build();

        emptyView = (TextView)findViewById(R.id.emptyView);
        // The list shows emptyView instead of rows whenever the adapter's isEmpty is true,
        // including before any data item has arrived.
        conversationsListView.setEmptyView(emptyView);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Connecting on every resume makes onConnected run again each time the screen returns, so
        // the list is reloaded from the stored item.
        googleApiClient.connect();
    }

    @Override
    public void onPause() {
        super.onPause();
        // The listener is removed while the client is still connected, before disconnect, so no
        // change events reach the paused activity.
        Wearable.DataApi.removeListener(googleApiClient, this);
        googleApiClient.disconnect();
    }

    @Override
    public void onConnected(Bundle bundle) {
        Wearable.DataApi.addListener(googleApiClient, this);
        // The listener reports only later changes, so the item already stored is read here on each
        // connect.
        Wearable.DataApi.getDataItems(googleApiClient, Uri.parse("wear:" + PATH))
                .setResultCallback(
                        new ResultCallback<DataItemBuffer>() {
                            @Override
                            public void onResult(DataItemBuffer dataItems) {
                                // freezeIterable copies the items out of the buffer, so the buffer
                                // can be closed and released before the loop reads them.
                                List<DataItem> results = FreezableUtils.freezeIterable(dataItems);
                                dataItems.close();
                                dataItems.release();
                                for (DataItem result : results) {
                                    // Only an exact path match is used; if several items match,
                                    // the last one read is what the adapter keeps.
                                    if (result.getUri().getPath().equals(PATH)) {
                                        ArrayList<String> conversationsExtra = DataMapItem.fromDataItem(result).getDataMap().getStringArrayList(CONVERSATIONS_KEY);
                                        conversationsListAdapter.setConversations(conversationsExtra);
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
     * Turns conversation records, each a pipe-separated string, into rows; the activity replaces
     * the whole list through setConversations rather than editing it.
     */
    private class ConversationsListAdapter extends BaseAdapter {
        private final LayoutInflater layoutInflater;
        private ArrayList<String> conversations;

        public ConversationsListAdapter(Context context) {
            layoutInflater = LayoutInflater.from(context);
            conversations = new ArrayList<String>();
        }

        @Override
        public int getCount() {
            return conversations == null ? 0 : conversations.size();
        }

        @Override
        public long getItemId(int position) {
            return 0;
        }

        @Override
        public Object getItem(int position) {
            return conversations.get(position);
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            if (convertView == null) {
                convertView = layoutInflater.inflate(R.layout.conversations_list_item, parent, false);
            }
            TextView participantsView = (TextView) convertView.findViewById(R.id.participantsTextView);
            TextView timestampView = (TextView) convertView.findViewById(R.id.timestampTextView);
            TextView recentMessageView = (TextView) convertView.findViewById(R.id.recentMessageTextView);

            // Field 0 is the conversation id used on click, 1 the participants shown, 2 kept only
            // in the tag, 3 the timestamp and 4 the recent message, so a record needs at least
            // five fields. The -1 limit keeps trailing empty fields, so "7|A, B|c|9:15|" still
            // splits into five parts with an empty last one.
            String[] conversation = conversations.get(position).split("\\|", -1);
            participantsView.setText(conversation[1]);
            timestampView.setText(conversation[3]);
            recentMessageView.setText(conversation[4]);
            // For the record above the tag is "7|c", letting onItemClick read the id and third
            // field from the tapped view alone.
            convertView.setTag(conversation[0] + "|" + conversation[2]);

            return convertView;
        }

        /**
         * The list is replaced by reference, not copied, and may be null. getCount and isEmpty
         * both treat null as empty.
         */
        public void setConversations(ArrayList<String> conversations) {
            this.conversations = conversations;
            notifyDataSetChanged();
        }

        @Override
        public boolean isEmpty() {
            return (conversations == null || conversations.isEmpty());
        }
    }

    @Override
    public void onDataChanged(final DataEventBuffer dataEvents) {
        // The events are frozen and the buffer closed on the calling thread; only the frozen
        // copies are handed to the UI thread.
        final List<DataEvent> events = FreezableUtils
                .freezeIterable(dataEvents);
        dataEvents.close();
        // Adapter changes and notifyDataSetChanged must run on the main thread, so the update is
        // posted there.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                for (DataEvent event : events) {
                    final DataItem item = event.getDataItem();
                    if (item.getUri().getPath().equalsIgnoreCase(PATH)){
                        ArrayList<String> conversationsExtra = DataMapItem.fromDataItem(item).getDataMap().getStringArrayList(CONVERSATIONS_KEY);
                        conversationsListAdapter.setConversations(conversationsExtra);
                    }
                }
            }
        });
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Splits the tag built in getView, so "7|c" gives conversation id 7 and "c", which is sent
        // under EXTRA_PARTICIPANTS; parseInt throws if field 0 is not a decimal int.
        String[] conversation = view.getTag().toString().split("\\|");
        int conversationId = Integer.parseInt(conversation[0]);
        Intent intent = new Intent(this, MessagesActivity.class);
        intent.putExtra(EXTRA_CONVERSATION_ID, conversationId);
        intent.putExtra(EXTRA_PARTICIPANTS, conversation[1]);
        startActivity(intent);
    }
}
