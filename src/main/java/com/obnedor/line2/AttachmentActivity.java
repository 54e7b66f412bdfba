/*
 * Shows an image attachment for one message on the watch. The message id comes from the launching
 * intent, and the Wearable client is connected only while the activity is resumed. Once connected,
 * the activity registers as a data listener and sends the id to the first connected node on the
 * "/attachment" path. The reply is expected as a data item on that same path, holding an asset
 * under "attachment". onDataChanged picks out that asset, getAttachmentFromAsset decodes it into
 * the image view, and the data item is then deleted.
 */
package com.obnedor.line2;

import android.app.Activity;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.widget.ImageView;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.common.api.ResultCallback;
import com.google.android.gms.common.data.FreezableUtils;
import com.google.android.gms.wearable.Asset;
import com.google.android.gms.wearable.DataApi;
import com.google.android.gms.wearable.DataEvent;
import com.google.android.gms.wearable.DataEventBuffer;
import com.google.android.gms.wearable.DataItem;
import com.google.android.gms.wearable.DataMapItem;
import com.google.android.gms.wearable.Node;
import com.google.android.gms.wearable.NodeApi;
import com.google.android.gms.wearable.Wearable;

import java.io.InputStream;
import java.nio.ByteBuffer;
import java.util.Iterator;
import java.util.List;

public class AttachmentActivity extends Activity implements GoogleApiClient.ConnectionCallbacks, GoogleApiClient.OnConnectionFailedListener, DataApi.DataListener {
    private static final String TAG = "WEAR_ATTACHMENT";
    private static final String ATTACHMENT_KEY = "attachment";
    private static final String PATH = "/attachment";
    private ImageView attachmentImageView;
    private GoogleApiClient googleApiClient;
    private long messageId;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_attachment);
        attachmentImageView = (ImageView) findViewById(R.id.attachmentImageView);
        // -1 is the default returned when the intent has no "messageId" extra, so it marks a
        // missing id in the check below.
        messageId = getIntent().getLongExtra("messageId", -1);

        if(messageId == -1) {
            Log.i(TAG, "No message ID provided! Finishing activity...");
            finish();
        }

        // The client is only built here; onResume connects it, and every Wearable call in this
        // class needs that connection.
        googleApiClient = new GoogleApiClient.Builder(this).addApi(Wearable.API)
                .addConnectionCallbacks(this).addOnConnectionFailedListener(this).build();
    }

    @Override
    public void onResume() {
        super.onResume();
        // A successful connect leads to onConnected, which registers the listener and sends the
        // request, so the request is sent again on every resume.
        googleApiClient.connect();
    }

    @Override
    public void onPause() {
        super.onPause();
        // Undoes the addListener in onConnected before the client is disconnected, so a paused
        // screen gets no data events.
        Wearable.DataApi.removeListener(googleApiClient, this);
        googleApiClient.disconnect();
    }

    @Override
    public void onConnected(Bundle bundle) {
        // The listener is registered before the request goes out, so a quick reply from the node
        // is not missed.
        Wearable.DataApi.addListener(googleApiClient, this);
        getMessageAttachment();
    }

    @Override
    public void onConnectionFailed(ConnectionResult connectionResult) {

    }

    @Override
    public void onConnectionSuspended(int i) {

    }

    @Override
    public void onDataChanged(DataEventBuffer dataEventBuffer) {
        // The event buffer is only usable until it is closed, so the events are frozen into a
        // standalone list first; that lets the buffer be closed at once and the list be read later
        // on the UI thread.
        final List<DataEvent> events = FreezableUtils.freezeIterable(dataEventBuffer);
        dataEventBuffer.close();

        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                for (DataEvent event : events) {
                    DataItem item = event.getDataItem();

                    // The path is compared case-insensitively; items on other paths, or items
                    // without an asset under the key, are ignored.
                    if (item.getUri().getPath().equalsIgnoreCase(PATH)) {
                        DataMapItem dataMapItem = DataMapItem.fromDataItem(item);
                        Asset asset = dataMapItem.getDataMap().getAsset(ATTACHMENT_KEY);
                        if(asset != null) {
                            getAttachmentFromAsset(asset);
                        }
                    }
                }
            }
        });
    }

    private void getMessageAttachment() {
        Wearable.NodeApi.getConnectedNodes(googleApiClient).setResultCallback(new ResultCallback<NodeApi.GetConnectedNodesResult>() {
            @Override
            public void onResult(NodeApi.GetConnectedNodesResult getConnectedNodesResult) {
                // If no node is connected, the loop body never runs and no request is sent.
                Iterator<Node> iterator = getConnectedNodesResult.getNodes().iterator();

                // Request the attachment from the first connected node; the message id is sent as 8 bytes
                while(iterator.hasNext()) {
                    Node node = iterator.next();
                    // ByteBuffer writes big-endian by default, so an id of 5 becomes seven zero
                    // bytes followed by 0x05.
                    byte[] byteArray = ByteBuffer.allocate(8).putLong(messageId).array();
                    Wearable.MessageApi.sendMessage(googleApiClient, node.getId(), PATH, byteArray);
                    break;
                }
            }
        });
    }

    /**
     * The asset's file descriptor is opened asynchronously; the callback decodes the whole stream
     * into a bitmap and only then deletes the item.
     */
    private void getAttachmentFromAsset(Asset asset) {
        Wearable.DataApi.getFdForAsset(googleApiClient, asset).setResultCallback(new ResultCallback<DataApi.GetFdForAssetResult>() {
            @Override
            public void onResult(DataApi.GetFdForAssetResult getFdForAssetResult) {
                InputStream inputStream = getFdForAssetResult.getInputStream();
                attachmentImageView.setImageBitmap(BitmapFactory.decodeStream(inputStream));
                // Clears the attachment item at the "/attachment" path once it has been shown, so
                // it is not left in the data layer.
                Wearable.DataApi.deleteDataItems(googleApiClient, Uri.parse("wear:" + PATH));
            }
        });
    }
}
