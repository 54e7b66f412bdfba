/*
 * Shows one conversation's messages on a wearable and lets the user reply by voice. After the
 * Wearable client connects, it sends the conversation id to a connected node on "/messages". When
 * a message comes back on that path, it reads the "/messages" data item, passes its string list to
 * the inner adapter, and deletes the item. The client connects in onResume and disconnects in
 * onPause, and the message listener is added and removed with it. Tapping a row that has an
 * attachment opens AttachmentActivity with that row's message id.
 */
package com.obnedor.line2;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.speech.RecognizerIntent;
import androidx.cardview.widget.CardView;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.common.api.ResultCallback;
import com.google.android.gms.wearable.DataItem;
import com.google.android.gms.wearable.DataItemBuffer;
import com.google.android.gms.wearable.DataMap;
import com.google.android.gms.wearable.DataMapItem;
import com.google.android.gms.wearable.MessageApi;
import com.google.android.gms.wearable.MessageEvent;
import com.google.android.gms.wearable.Node;
import com.google.android.gms.wearable.NodeApi;
import com.google.android.gms.wearable.Wearable;

import java.nio.ByteBuffer;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;

/**
 * Acts as its own connection, list-click and message listener, so the client built in onCreate and
 * the list report back to this instance.
 */
public class MessagesActivity extends Activity implements GoogleApiClient.ConnectionCallbacks, GoogleApiClient.OnConnectionFailedListener, AdapterView.OnItemClickListener, MessageApi.MessageListener {
    // Log identifier
    private static final String TAG = "WEAR_MESSAGES";

    // Intent's extras keys
    public static final String EXTRA_MESSAGE_ID = "messageId";

    // Data map key
    private static final String MESSAGES_KEY = "messages";

    // Request code when calling startActivityForResult for the speech reply
    private static final int SPEECH_REQUEST_CODE = 0;

    // Data layer path
    private static final String PATH = "/messages";

    // UI elements
    private TextView emptyView;
    /**
     * loadingView stays visible until the first message list arrives; then it is hidden and
     * emptyView becomes the list's empty view.
     */
    private TextView loadingView;
    private ListView messagesListView;
    private Button replyButton;

    private GoogleApiClient googleApiClient;
    /**
     * Stays null until getMessagesDataItem first receives a non-null list; it is created once and
     * reused for every later list.
     */
    private MessagesListAdapter messagesListAdapter = null;
    /**
     * Read from the "conversationId" extra; -1 means the extra was absent.
     */
    private int conversationId;
    /**
     * Passed unchanged as the recipients of a spoken reply.
     */
    private String participants;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_messages);

        messagesListView = (ListView) findViewById(R.id.messagesListView);
        replyButton = (Button) findViewById(R.id.replyButton);
        emptyView = (TextView) findViewById(R.id.emptyView);
        loadingView = (TextView) findViewById(R.id.loadingView);

        replyButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                displaySpeechRecognizer();
            }
        });

        messagesListView.setOnItemClickListener(this);

        // Removes row separators; each row is drawn as its own card.
        messagesListView.setDivider(null);
        messagesListView.setDividerHeight(0);

        // Built here but not connected; onResume connects it and onConnected runs once the
        // connection is up.
        googleApiClient = new GoogleApiClient.Builder(this)
                .addApi(Wearable.API)
                .addConnectionCallbacks(this)
                .addOnConnectionFailedListener(this)
                .build();

        conversationId = getIntent().getIntExtra("conversationId", -1);
        participants = getIntent().getStringExtra("participants");

        // Without a conversation id there is nothing to request, so the activity closes itself.
        if (conversationId == -1) {
            Log.i(TAG, "No conversation ID provided! Finishing activity...");
            finish();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        googleApiClient.connect();
    }

    @Override
    public void onPause() {
        super.onPause();

        // The listener is removed while the client is still connected, because the removal call
        // goes through that client.
        Wearable.MessageApi.removeListener(googleApiClient, this);
        googleApiClient.disconnect();
    }

    @Override
    public void onConnected(Bundle bundle) {
        // The listener is registered before the request goes out, so the "/messages" reply that
        // getMessages triggers can reach onMessageReceived.
        Wearable.MessageApi.addListener(googleApiClient, this);

        getMessages();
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
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // The view's tag holds the message id that getView set. Only rows recorded with an
        // attachment open AttachmentActivity, and the id is passed as a long.
        if (messagesListAdapter.hasAttachment(view.getTag().toString())) {
            Intent intent = new Intent(MessagesActivity.this, AttachmentActivity.class);
            intent.putExtra(MessagesActivity.EXTRA_MESSAGE_ID, Long.parseLong(view.getTag().toString()));
            startActivity(intent);
        }
    }

    @Override
    public void onMessageReceived(MessageEvent messageEvent) {
        // Messages on other paths are ignored; a "/messages" message triggers a read of the data
        // item.
        if (messageEvent.getPath().equals(PATH)) {
            getMessagesDataItem();
        }
    }

    private void displaySpeechRecognizer() {
        Intent intent = new Intent(RecognizerIntent.ACTION_RECOGNIZE_SPEECH);
        intent.putExtra(RecognizerIntent.EXTRA_LANGUAGE_MODEL,
                RecognizerIntent.LANGUAGE_MODEL_FREE_FORM);
        startActivityForResult(intent, SPEECH_REQUEST_CODE);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Handles only this activity's speech request when it succeeded; the first entry is the
        // recognizer's top match.
        if (requestCode == SPEECH_REQUEST_CODE && resultCode == RESULT_OK) {
            List<String> results = data.getStringArrayListExtra(RecognizerIntent.EXTRA_RESULTS);
            String text = results.get(0);

            sendSpokenMessage(text);
        }

        super.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * The text is not sent from here; MessageConfirmationActivity receives it with the
     * participants as recipients.
     */
    private void sendSpokenMessage(String text) {
        Intent intent = new Intent(MessagesActivity.this, MessageConfirmationActivity.class);
        intent.putExtra("recipients", participants);
        intent.putExtra("message", text);
        startActivity(intent);
    }

    private void getMessages() {

        // Only the first connected node gets the request; with no nodes nothing is sent. The id is
        // packed as four big-endian bytes, e.g. conversationId 258 becomes 00 00 01 02.
        Wearable.NodeApi.getConnectedNodes(googleApiClient)
                .setResultCallback(new ResultCallback<NodeApi.GetConnectedNodesResult>() {
                    @Override
                    public void onResult(NodeApi.GetConnectedNodesResult nodes) {
                        Iterator iterator = nodes.getNodes().iterator();
                        if (iterator.hasNext()) {
                            Node node = (Node) iterator.next();
                            byte[] data = ByteBuffer.allocate(4).putInt(conversationId).array();
                            Wearable.MessageApi.sendMessage(googleApiClient, node.getId(), PATH, data);
                        }
                    }
                });
    }

    private void getMessagesDataItem() {
        // Only the first returned item is used. A list is accepted only if its path matches and it
        // has a "messages" string list; the item is then deleted, so a later read does not return
        // the same data.
        Wearable.DataApi.getDataItems(googleApiClient, Uri.parse("wear:" + PATH))
                .setResultCallback(new ResultCallback<DataItemBuffer>() {
                    @Override
                    public void onResult(DataItemBuffer dataItems) {
                        if (dataItems.getCount() != 0) {
                            DataItem item = dataItems.get(0);

                            if (item.getUri().getPath().equalsIgnoreCase(PATH)) {
                                DataMapItem dataMapItem = DataMapItem.fromDataItem(item);
                                DataMap dataMap = dataMapItem.getDataMap();
                                ArrayList<String> messages = dataMap.getStringArrayList(MESSAGES_KEY);

                                if (messages != null) {
                                    // The adapter and the empty view are wired up only the first
                                    // time; this also hides the loading text.
                                    if (messagesListAdapter == null) {
                                        messagesListAdapter = new MessagesListAdapter(MessagesActivity.this);
                                        messagesListView.setAdapter(messagesListAdapter);
                                        loadingView.setVisibility(View.GONE);
                                        messagesListView.setEmptyView(emptyView);
                                    }

                                    messagesListAdapter.setMessages(messages);

                                    Wearable.DataApi.deleteDataItems(googleApiClient, item.getUri());
                                }
                            }

                            // The buffer is released in both branches once its items are no longer
                            // needed.
                            dataItems.release();
                        } else {
                            // Nothing there yet, ask again
                            dataItems.release();
                            // With no item yet, this asks again right away and repeats until an
                            // item exists.
                            getMessagesDataItem();
                        }
                    }
                });
    }

    /**
     * Holds message strings of the form "id|direction|timestamp|text|hasAttachment". The
     * attachments map fills in as rows are drawn.
     */
    private class MessagesListAdapter extends BaseAdapter {
        private final LayoutInflater layoutInflater;
        private ArrayList<String> messages;
        private HashMap<String, Boolean> attachments;
        private int maxWidth;

        public MessagesListAdapter(Context context) {
            layoutInflater = LayoutInflater.from(context);
            messages = new ArrayList<String>();

            DisplayMetrics metrics = new DisplayMetrics();
            getWindowManager().getDefaultDisplay().getMetrics(metrics);
            int width = metrics.widthPixels;
            // Cards are 80% of the screen width, e.g. 320 px gives 256.
            maxWidth = (int) (width * 0.8);
        }

        @Override
        public int getCount() {
            return messages.size();
        }

        @Override
        public Object getItem(int position) {
            return messages.get(position);
        }

        @Override
        public long getItemId(int position) {
            // The id is the first field, e.g. "42|from|..." gives 42.
            return Long.parseLong(messages.get(position).split("\\|")[0]);
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            if (convertView == null) {
                convertView = layoutInflater.inflate(R.layout.messages_list_item, parent, false);
            }

            CardView card = (CardView) convertView.findViewById(R.id.cardView);
            TextView timestampTextView = (TextView) convertView.findViewById(R.id.timestampTextView);
            TextView messageTextView = (TextView) convertView.findViewById(R.id.messageTextView);
            ImageView attachmentImageView = (ImageView) convertView.findViewById(R.id.attachmentImageView);

            // id|direction|timestamp|text|hasAttachment
            String[] messageParts = messages.get(position).split("\\|");

            String messageId = messageParts[0];
            convertView.setTag(messageId);

            // New params are made for each row so that rules from a recycled view do not carry
            // over; addRule would otherwise leave both left and right alignment set.
            RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
            params.width = maxWidth;

            // "from" rows sit at the right in light gray; any other direction sits at the left in
            // the app's blue.
            if (messageParts[1].equals("from")) {
                params.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
                card.setCardBackgroundColor(Color.LTGRAY);
                timestampTextView.setTextColor(Color.BLACK);
                messageTextView.setTextColor(Color.BLACK);
                attachmentImageView.setImageDrawable(getDrawable(R.drawable.ic_picture_light));
            }
            else {
                params.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
                card.setCardBackgroundColor(getResources().getColor(R.color.line2_blue));
                timestampTextView.setTextColor(Color.WHITE);
                messageTextView.setTextColor(Color.WHITE);
                attachmentImageView.setImageDrawable(getDrawable(R.drawable.ic_picture_dark));
            }

            card.setLayoutParams(params);

            timestampTextView.setText(messageParts[2]);
            messageTextView.setText(messageParts[3]);

            // parseBoolean gives true only for "true", ignoring case, and false for anything else.
            Boolean hasAttachment = Boolean.parseBoolean(messageParts[4]);

            if (hasAttachment) {
                attachmentImageView.setVisibility(View.VISIBLE);
            } else {
                attachmentImageView.setVisibility(View.GONE);
            }

            // Only rows that have been drawn get an entry.
            attachments.put(messageId, hasAttachment);

            return convertView;
        }

        /**
         * Keeps the given list itself, resets the attachment map, redraws, then scrolls to the
         * last row, e.g. 5 messages select position 4.
         */
        public void setMessages(ArrayList<String> list) {
            messages = list;
            attachments = new HashMap<String, Boolean>();
            notifyDataSetChanged();

            if (!messages.isEmpty()) {
                messagesListView.setSelection(messagesListAdapter.getCount() - 1);
            }
        }

        @Override
        public boolean isEmpty() {
            // Also treats a null list as empty; the ListView uses this to decide whether to show
            // emptyView.
            return (messages == null) || (messages.isEmpty());
        }

        public boolean hasAttachment(String messageId) {
            return attachments.get(messageId);
        }
    }
}
