/*
 * Watch-side call screen that mirrors a phone call held in a data item at "/inCall". The item
 * holds two nested maps, one for an incoming call and one for an active call. getCallData reads
 * them once on connect, and onDataChanged reads them again on each change; both copy the maps into
 * fields and then call updateCallUI. updateCallUI shows the incoming layout (answer, dismiss,
 * vibration) or the active layout (mute, end), and closes the screen when neither map is present.
 * Button taps send short text commands to the first connected node on the same path. A received
 * "end" closes the screen, a received "mute" flips the flag and writes the item back, and deleting
 * the item also closes the screen.
 */
package com.obnedor.line2;

import android.app.Activity;
import android.content.Context;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Vibrator;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.common.api.ResultCallback;
import com.google.android.gms.common.data.FreezableUtils;
import com.google.android.gms.wearable.Asset;
import com.google.android.gms.wearable.DataApi;
import com.google.android.gms.wearable.DataEvent;
import com.google.android.gms.wearable.DataEventBuffer;
import com.google.android.gms.wearable.DataItem;
import com.google.android.gms.wearable.DataItemBuffer;
import com.google.android.gms.wearable.DataMap;
import com.google.android.gms.wearable.DataMapItem;
import com.google.android.gms.wearable.MessageApi;
import com.google.android.gms.wearable.MessageEvent;
import com.google.android.gms.wearable.Node;
import com.google.android.gms.wearable.NodeApi;
import com.google.android.gms.wearable.PutDataMapRequest;
import com.google.android.gms.wearable.PutDataRequest;
import com.google.android.gms.wearable.Wearable;

import java.util.Iterator;
import java.util.List;

public class CallActivity extends Activity implements GoogleApiClient.ConnectionCallbacks, GoogleApiClient.OnConnectionFailedListener, MessageApi.MessageListener, DataApi.DataListener {
    private static final String TAG = "WEARABLE_CALL";
    private static final String ANSWER_CALL_MESSAGE = "answer";
    private static final String DISMISS_CALL_MESSAGE = "dismiss";
    private static final String END_CALL_MESSAGE = "end";
    private static final String MUTE_MESSAGE = "mute";
    private static final String INCOMING_CALL_KEY = "incomingCall";
    private static final String ACTIVE_CALL_KEY = "activeCall";
    private static final String CALLER_ID_KEY = "callerId";
    private static final String CALLER_IMAGE_KEY = "callerImage";
    private static final String MUTED_KEY = "muted";
    /**
     * The same path is used for the call data item and for command messages in both directions.
     */
    private static final String PATH = "/inCall";
    private TextView callerIdTextView;
    private ImageView callerImageView, secondaryCallerImageView, answerCallButton, dismissCallButton, endCallButton, muteButton;
    /**
     * Copies of the nested maps from the latest item. Null means that kind of call is absent; when
     * both are null, updateCallUI finishes the activity.
     */
    private DataMap incomingCall = null, activeCall = null;
    private GoogleApiClient googleApiClient;
    private Vibrator mVibrator;
    /**
     * Created when the activity is constructed, so it posts to the main thread; the vibration loop
     * runs on it.
     */
    private Handler handler = new Handler();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_call);
        // Wakes the screen when this activity is shown, so an incoming call appears without
        // pressing a button.
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_TURN_SCREEN_ON);
        callerIdTextView = (TextView) findViewById(R.id.callerIdTextView);
        callerImageView = (ImageView) findViewById(R.id.callerImageView);
        secondaryCallerImageView = (ImageView) findViewById(R.id.secondaryCallerImageView);
        answerCallButton = (ImageView) findViewById(R.id.answerCallButton);
        dismissCallButton = (ImageView) findViewById(R.id.dismissCallButton);
        endCallButton = (ImageView) findViewById(R.id.endCallButton);
        muteButton = (ImageView) findViewById(R.id.muteButton);

        googleApiClient = new GoogleApiClient.Builder(this)
                .addApi(Wearable.API)
                .addConnectionCallbacks(this)
                .addOnConnectionFailedListener(this)
                .build();

        // The buttons only send commands. The screen changes only when the other side answers with
        // a message or a data change.
        answerCallButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                sendMessage(ANSWER_CALL_MESSAGE);
            }
        });

        dismissCallButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                sendMessage(DISMISS_CALL_MESSAGE);
            }
        });

        endCallButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                sendMessage(END_CALL_MESSAGE);
            }
        });

        muteButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                sendMessage(MUTE_MESSAGE);
            }
        });

        mVibrator = (Vibrator) getSystemService(Context.VIBRATOR_SERVICE);
    }

    @Override
    public void onResume() {
        super.onResume();
        googleApiClient.connect();
    }

    @Override
    public void onPause() {
        super.onPause();
        // Both listeners added in onConnected are removed before the disconnect.
        Wearable.MessageApi.removeListener(googleApiClient, this);
        Wearable.DataApi.removeListener(googleApiClient, this);
        googleApiClient.disconnect();
    }

    @Override
    public void onMessageReceived(final MessageEvent messageEvent) {
        // Message callbacks do not run on the UI thread, and both finish and toggleMute touch
        // views, so the work is moved there.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (messageEvent.getPath().equals(PATH)) {
                    final byte[] data = messageEvent.getData();
                    // Decodes with the platform default charset, matching getBytes in sendMessage;
                    // for example, "end" arrives as three bytes and compares equal to
                    // END_CALL_MESSAGE.
                    String message = new String(data);

                    if(message.equals(END_CALL_MESSAGE)) {
                        finish();
                    } else if (message.equals(MUTE_MESSAGE)) {
                        toggleMute();
                    }
                }
            }
        });
    }

    @Override
    public void onDataChanged(DataEventBuffer dataEventBuffer) {
        // Frozen before close for the same reason as in the attachment screen: the buffer is
        // invalid once it is closed, but the list is read later on the UI thread.
        final List<DataEvent> events = FreezableUtils.freezeIterable(dataEventBuffer);
        dataEventBuffer.close();

        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                for (DataEvent event : events) {
                    // Changed items carry readable call data. Deleted items carry none, and a
                    // deletion at this path means the call is over.
                    if (event.getType() != DataEvent.TYPE_DELETED) {
                        DataItem item = event.getDataItem();
                        if (item.getUri().getPath().equalsIgnoreCase(PATH)) {
                            DataMapItem im = DataMapItem.fromDataItem(item);
                            DataMap icDataMap = im.getDataMap().getDataMap(INCOMING_CALL_KEY);
                            if(icDataMap != null) {
                                // The entries are copied into a fresh DataMap, so the field does
                                // not depend on the event's map. A missing key clears the field,
                                // so a call that ended on the phone disappears from the screen.
                                incomingCall = new DataMap();
                                incomingCall.putAll(icDataMap);
                            } else {
                                incomingCall = null;
                            }

                            DataMap acDataMap = im.getDataMap().getDataMap(ACTIVE_CALL_KEY);
                            if(acDataMap != null) {
                                activeCall = new DataMap();
                                activeCall.putAll(acDataMap);
                            } else {
                                activeCall = null;
                            }

                            updateCallUI();
                        }
                    } else {
                        if (event.getDataItem().getUri().getPath().equalsIgnoreCase(PATH)) {
                            if(event.getType() == DataEvent.TYPE_DELETED) {
                                finish();
                            }
                        }
                    }
                }
            }
        });
    }

    @Override
    public void onConnected(Bundle bundle) {
        Wearable.MessageApi.addListener(googleApiClient, this);
        Wearable.DataApi.addListener(googleApiClient, this);
        // The listener only reports later changes, so the current call state is read once here.
        getCallData();
    }

    @Override
    public void onConnectionFailed(ConnectionResult connectionResult) {

    }

    @Override
    public void onConnectionSuspended(int i) {

    }

    private void getCallData() {
        // The URI has no host, so the query asks for the item at this path without naming a node.
        Wearable.DataApi.getDataItems(googleApiClient, Uri.parse("wear:" + PATH)).setResultCallback(new ResultCallback<DataItemBuffer>() {
            @Override
            public void onResult(DataItemBuffer dataItems) {
                // The items are frozen before the buffer is closed and released, so the list stays
                // readable afterwards.
                List<DataItem> items = FreezableUtils.freezeIterable(dataItems);
                dataItems.close();
                dataItems.release();

                // No item means there is no call to show, so the screen closes. Otherwise only the
                // first item is used and any others are ignored.
                if (!items.isEmpty()) {
                    DataItem item = items.get(0);
                    DataMapItem dmItem = DataMapItem.fromDataItem(item);
                    DataMap icDataMap = dmItem.getDataMap().getDataMap(INCOMING_CALL_KEY);

                    if(icDataMap != null) {
                        incomingCall = new DataMap();
                        incomingCall.putAll(icDataMap);
                    } else {
                        incomingCall = null;
                    }

                    DataMap acDataMap = dmItem.getDataMap().getDataMap(ACTIVE_CALL_KEY);
                    if(acDataMap != null) {
                        activeCall = new DataMap();
                        activeCall.putAll(acDataMap);
                    } else {
                        activeCall = null;
                    }

                    updateCallUI();
                } else {
                    finish();
                }
            }
        });
    }

    /**
     * Flips the flag locally, writes the whole item back so the other side sees the change, and
     * then redraws; for example, muted false becomes true and the icon switches to incall_mute_on.
     */
    private void toggleMute() {
        boolean muted = activeCall.getBoolean(MUTED_KEY);
        activeCall.putBoolean(MUTED_KEY, !muted);
        updateCallDataItem();
        updateCallUI();
    }

    private void updateCallUI() {
        // The active layout is used only when there is no incoming call. If both maps are present,
        // the incoming branch below wins, so a second call ringing during an active call shows
        // answer and dismiss.
        if(incomingCall == null && activeCall != null) {
            secondaryCallerImageView.setVisibility(View.GONE);
            answerCallButton.setVisibility(View.GONE);
            dismissCallButton.setVisibility(View.GONE);
            callerImageView.setVisibility(View.VISIBLE);
            muteButton.setVisibility(View.VISIBLE);
            endCallButton.setVisibility(View.VISIBLE);
            callerIdTextView.setText(activeCall.getString(CALLER_ID_KEY));
            // true sends the bitmap to callerImageView, the view made visible in this branch.
            getCallerImageFromAsset(activeCall.getAsset(CALLER_IMAGE_KEY), true);

            if (!activeCall.getBoolean(MUTED_KEY)) {
                muteButton.setImageDrawable(getDrawable(R.drawable.incall_mute_off));
            } else {
                muteButton.setImageDrawable(getDrawable(R.drawable.incall_mute_on));
            }
        } else if (incomingCall != null) {
            callerImageView.setVisibility(View.GONE);
            muteButton.setVisibility(View.GONE);
            endCallButton.setVisibility(View.GONE);
            secondaryCallerImageView.setVisibility(View.VISIBLE);
            answerCallButton.setVisibility(View.VISIBLE);
            dismissCallButton.setVisibility(View.VISIBLE);
            callerIdTextView.setText(incomingCall.getString(CALLER_ID_KEY));
            getCallerImageFromAsset(incomingCall.getAsset(CALLER_IMAGE_KEY), false);
            // Starts the vibration loop. Each redraw in incoming state calls this again and
            // restarts the single loop.
            vibrateWatch();
        } else {
            finish();
        }
    }

    // Keeps vibrating periodically while a call is incoming
    private void vibrateWatch() {
        // The null check ends the loop once the incoming call is gone. vibrate returns without
        // waiting, so a 1000 ms buzz followed by a repost after 2000 ms gives roughly one second
        // on and one second off.
        if (incomingCall != null) {
            mVibrator.vibrate(1000);
            handler.removeCallbacks(watchVibrateRunnable);
            handler.postDelayed(watchVibrateRunnable, 2000);
        }
    }

    /**
     * Each pass re-enters vibrateWatch, so incomingCall is checked again before every buzz.
     */
    private Runnable watchVibrateRunnable = new Runnable() {
        @Override
        public void run() {
            vibrateWatch();
        }
    };

    /**
     * The flag picks the target view: callerImageView for an active call, secondaryCallerImageView
     * for an incoming one, matching whichever view updateCallUI made visible.
     */
    private void getCallerImageFromAsset(Asset asset, final boolean isActiveCall) {
        Wearable.DataApi.getFdForAsset(googleApiClient, asset).setResultCallback(new ResultCallback<DataApi.GetFdForAssetResult>() {
            @Override
            public void onResult(DataApi.GetFdForAssetResult getFdForAssetResult) {
                if(isActiveCall) {
                    callerImageView.setImageBitmap(BitmapFactory.decodeStream(getFdForAssetResult.getInputStream()));
                } else {
                    secondaryCallerImageView.setImageBitmap(BitmapFactory.decodeStream(getFdForAssetResult.getInputStream()));
                }
            }
        });
    }

    /**
     * Sends only to the first node the query returns; if none is connected, nothing is sent and
     * the tap has no effect.
     */
    private void sendMessage(final String message) {
        Wearable.NodeApi.getConnectedNodes(googleApiClient).setResultCallback(new ResultCallback<NodeApi.GetConnectedNodesResult>() {
            @Override
            public void onResult(NodeApi.GetConnectedNodesResult getConnectedNodesResult) {
                Iterator<Node> iterator = getConnectedNodesResult.getNodes().iterator();

                while(iterator.hasNext()) {
                    Node node = iterator.next();
                    byte[] byteArray = message.getBytes();
                    Wearable.MessageApi.sendMessage(googleApiClient, node.getId(), PATH, byteArray);
                    break;
                }
            }
        });
    }

    /**
     * Rebuilds the whole item from both fields rather than patching it, replacing what is stored
     * at "/inCall".
     */
    private void updateCallDataItem() {
        PutDataMapRequest req = PutDataMapRequest.create(PATH);
        req.getDataMap().putDataMap(INCOMING_CALL_KEY, incomingCall);
        req.getDataMap().putDataMap(ACTIVE_CALL_KEY, activeCall);
        PutDataRequest data = req.asPutDataRequest();
        Wearable.DataApi.putDataItem(googleApiClient, data);
    }

    @Override
    public void onStop() {
        super.onStop();
        // Cancels any pending vibration pass, so the watch stops buzzing once the screen is no
        // longer visible.
        handler.removeCallbacks(watchVibrateRunnable);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // The fields are cleared and the item at this path is deleted, so the call state does not
        // outlive the screen.
        activeCall = null;
        incomingCall = null;
        Wearable.DataApi.deleteDataItems(googleApiClient, Uri.parse("wear:" + PATH));
    }
}
