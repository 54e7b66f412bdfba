/*
 * Shows an outgoing text under a five-second delayed confirmation. When the countdown runs out the
 * text is sent to a connected node; tapping closes the screen instead. onResume reads the
 * recipients and text from the intent and connects the client, and onConnected starts the
 * countdown. onTimerFinished then looks up the connected nodes and sends.
 */
package com.obnedor.line2;

import android.app.Activity;
import android.os.Bundle;
import android.support.wearable.view.DelayedConfirmationView;
import android.view.View;
import android.widget.TextView;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.common.api.ResultCallback;
import com.google.android.gms.wearable.MessageApi;
import com.google.android.gms.wearable.Node;
import com.google.android.gms.wearable.NodeApi;
import com.google.android.gms.wearable.Wearable;

import java.util.Iterator;

public class MessageConfirmationActivity extends Activity implements DelayedConfirmationView.DelayedConfirmationListener, GoogleApiClient.ConnectionCallbacks, GoogleApiClient.OnConnectionFailedListener {

    /**
     * Countdown length in milliseconds, passed to setTotalTimeMs.
     */
    private static final int START_TIME_MS = 5000;
    public static final String EXTRA_MESSAGE = "message";
    public static final String EXTRA_RECIPIENTS = "recipients";
    public static final String CONTACT_PATH = "/contact";

    private DelayedConfirmationView delayedConfirmationView;
    private TextView messageTextView;
    private String recipientPhoneNumbers;
    private String messageText;
    private GoogleApiClient googleApiClient;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_message_confirmation);
        delayedConfirmationView = (DelayedConfirmationView) findViewById(R.id.delayedConfirmationView);
        messageTextView = (TextView) findViewById(R.id.messageTextView);
        delayedConfirmationView.setListener(this);
        googleApiClient = new GoogleApiClient.Builder(this)
                .addApi(Wearable.API)
                .addConnectionCallbacks(this)
                .addOnConnectionFailedListener(this)
                .build();
    }

    @Override
    public void onResume() {
        super.onResume();
        recipientPhoneNumbers = this.getIntent().getStringExtra(EXTRA_RECIPIENTS);
        // Either extra is null if the intent lacks it; setText then shows nothing.
        messageText = this.getIntent().getStringExtra(EXTRA_MESSAGE);
        // The total time is set before connecting, so it is in place when onConnected calls start.
        delayedConfirmationView.setTotalTimeMs(START_TIME_MS);
        messageTextView.setText(messageText);
        googleApiClient.connect();
    }

    @Override
    public void onPause() {
        super.onPause();
        googleApiClient.disconnect();
    }

    @Override
    public void onTimerFinished(View view) {
        Wearable.NodeApi.getConnectedNodes(googleApiClient).setResultCallback(
                new ResultCallback<NodeApi.GetConnectedNodesResult>() {
                    @Override
                    public void onResult(NodeApi.GetConnectedNodesResult getConnectedNodesResult) {
                        Iterator<Node> iterator = getConnectedNodesResult.getNodes().iterator();
                        // Only the first connected node receives the message
                        if (iterator.hasNext()) {
                            Node node = iterator.next();
                            // The payload is three pipe-separated fields: recipients "r" and text
                            // "Hi" give "message|r|Hi". getBytes uses the platform default
                            // charset, which is UTF-8 on Android.
                            String message = "message|" + recipientPhoneNumbers + "|" + messageText;
                            byte[] data = message.getBytes();
                            Wearable.MessageApi.sendMessage(googleApiClient, node.getId(),
                                    CONTACT_PATH, data).setResultCallback(
                                    new ResultCallback<MessageApi.SendMessageResult>() {
                                        @Override
                                        public void onResult(MessageApi.SendMessageResult sendMessageResult) {
                                            // The activity finishes once the send result arrives;
                                            // the result's status is not checked.
                                            finish();
                                        }
                                    });
                        } else {
                            // With no connected node nothing is sent and the activity simply
                            // closes.
                            finish();
                        }
                    }
                }
        );
        // The activity finishes once the message is sent or no node is found, so onPause does not
        // disconnect the client while the lookup and send are pending.
    }

    @Override
    public void onTimerSelected(View view) {
        // Tapping the confirmation view closes the activity; nothing is sent from this method.
        finish();
    }

    @Override
    public void onConnected(Bundle bundle) {
        // The countdown begins only after the client connects, so onTimerFinished starts its node
        // lookup on a client that has connected.
        delayedConfirmationView.start();
    }

    @Override
    public void onConnectionSuspended(int i) {

    }

    @Override
    public void onConnectionFailed(ConnectionResult connectionResult) {

    }
}
