/*
 * Countdown screen shown before dialing a contact from the watch. On each resume it reads the
 * number and display name from the intent, shows the name and connects the client. The five-second
 * DelayedConfirmationView starts only once the client is connected. When the timer runs out, it
 * sends "call|<number>" to the first connected node on "/contact", and tapping the view cancels by
 * closing the screen. A later message on "/inCall" opens CallActivity and closes this screen.
 */
package com.obnedor.line2;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.wearable.view.DelayedConfirmationView;
import android.view.View;
import android.widget.TextView;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.common.api.ResultCallback;
import com.google.android.gms.wearable.MessageApi;
import com.google.android.gms.wearable.MessageEvent;
import com.google.android.gms.wearable.Node;
import com.google.android.gms.wearable.NodeApi;
import com.google.android.gms.wearable.Wearable;

import java.util.Iterator;

public class CallConfirmationActivity extends Activity implements DelayedConfirmationView.DelayedConfirmationListener, GoogleApiClient.ConnectionCallbacks, GoogleApiClient.OnConnectionFailedListener, MessageApi.MessageListener {

    public static final String EXTRA_PHONE_NUMBER = "phoneNumber";
    public static final String EXTRA_DISPLAY_NAME = "displayName";
    /**
     * Matches the path CallActivity uses for call data and messages.
     */
    public static final String IN_CALL_PATH = "/inCall";
    public static final String CONTACT_PATH = "/contact";

    private DelayedConfirmationView delayedConfirmationView;
    /**
     * The countdown length: 5000 ms, or five seconds, before the call request is sent.
     */
    private static final int START_TIME_MS = 5000;
    private String phoneNumber, displayName;
    private TextView callRecipientTextView;
    private GoogleApiClient googleApiClient;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_call_confirmation);

        delayedConfirmationView = (DelayedConfirmationView) findViewById(R.id.delayedConfirmationView);
        callRecipientTextView = (TextView) findViewById(R.id.callRecipientTextView);
        delayedConfirmationView.setListener(this);

        googleApiClient = new GoogleApiClient.Builder(this).addApi(Wearable.API)
                .addConnectionCallbacks(this).addOnConnectionFailedListener(this).build();
    }

    @Override
    public void onResume() {
        super.onResume();

        // These are read again on each resume, along with the countdown length and the shown name.
        phoneNumber = getIntent().getStringExtra(EXTRA_PHONE_NUMBER);
        displayName = getIntent().getStringExtra(EXTRA_DISPLAY_NAME);
        delayedConfirmationView.setTotalTimeMs(START_TIME_MS);
        callRecipientTextView.setText(displayName);
        googleApiClient.connect();
    }

    @Override
    public void onPause() {
        super.onPause();
        Wearable.MessageApi.removeListener(googleApiClient, this);
        googleApiClient.disconnect();
    }

    @Override
    public void onTimerFinished(View view) {
        Wearable.NodeApi.getConnectedNodes(googleApiClient).setResultCallback(new ResultCallback<NodeApi.GetConnectedNodesResult>() {
            @Override
            public void onResult(NodeApi.GetConnectedNodesResult getConnectedNodesResult) {
                Iterator<Node> iterator = getConnectedNodesResult.getNodes().iterator();
                // Ask the first connected node to place the call, as "call|<number>"
                while(iterator.hasNext()) {
                    Node node = iterator.next();
                    // A number of "123" is sent as the text "call|123", encoded with the platform
                    // default charset.
                    byte[] byteArray = ("call" + "|" + phoneNumber).getBytes();
                    Wearable.MessageApi.sendMessage(googleApiClient, node.getId(), CONTACT_PATH, byteArray);
                    break;
                }
            }
        });
    }

    /**
     * Tapping during the countdown cancels by closing the screen; no message is sent from here.
     */
    @Override
    public void onTimerSelected(View view) {
        finish();
    }

    @Override
    public void onMessageReceived(MessageEvent messageEvent) {
        // Only the path is checked and the payload is ignored; any message on "/inCall" is taken
        // to mean the call is live.
        if(messageEvent.getPath().equals(IN_CALL_PATH)) {
            startActivity(new Intent(this, CallActivity.class));
            finish();
        }
    }

    @Override
    public void onConnected(Bundle bundle) {
        Wearable.MessageApi.addListener(googleApiClient, this);
        // The countdown starts here rather than in onResume, so it begins only once the client can
        // send the call request.
        delayedConfirmationView.start();
    }

    @Override
    public void onConnectionFailed(ConnectionResult connectionResult) {

    }

    @Override
    public void onConnectionSuspended(int i) {

    }
}
