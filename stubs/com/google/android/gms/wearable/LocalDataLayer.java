// Stand-in for the Wearable data layer itself: one in-process store of data items shared by two nodes,
// "phone" (clients built on the Application, i.e. the phone side) and "watch" (clients built on an
// Activity, i.e. the watch app), each connected to the other. Data changes reach every data listener;
// a message reaches the message listeners of the node it was sent to. Listeners are called on the main
// thread, as Play services does.
package com.google.android.gms.wearable;

import android.app.Activity;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;

import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.common.api.PendingResult;
import com.google.android.gms.common.api.Status;

import java.io.ByteArrayInputStream;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

final class LocalDataLayer implements DataApi, MessageApi, NodeApi {
    static final LocalDataLayer INSTANCE = new LocalDataLayer();

    private final Map<String, DataItem> items = new LinkedHashMap<>();
    private final List<DataListener> dataListeners = new ArrayList<>();
    private final Map<MessageListener, String> messageListeners = new LinkedHashMap<>();
    private final Handler mainHandler = new Handler(Looper.getMainLooper());

    private static String nodeOf(GoogleApiClient client) {
        return client.getContext() instanceof Activity ? "watch" : "phone";
    }

    @Override
    public synchronized void addListener(GoogleApiClient client, DataListener listener) {
        if (!dataListeners.contains(listener)) {
            dataListeners.add(listener);
        }
    }

    @Override
    public synchronized void removeListener(GoogleApiClient client, DataListener listener) {
        dataListeners.remove(listener);
    }

    @Override
    public synchronized PendingResult<DataItemResult> putDataItem(GoogleApiClient client, PutDataRequest request) {
        final DataItem item = new DataItem(Uri.parse("wear://" + nodeOf(client) + request.path), request.dataMap);
        // Items are kept by path alone, so a phone and a watch writing the same path replace one
        // another; Play services keys a data item by its node and its path.
        items.put(request.path, item);
        notifyData(new DataEvent(DataEvent.TYPE_CHANGED, item));
        return new PendingResult<DataItemResult>(new DataItemResult() {
            @Override
            public DataItem getDataItem() {
                return item;
            }

            @Override
            public Status getStatus() {
                return Status.RESULT_SUCCESS;
            }
        });
    }

    @Override
    public synchronized PendingResult<DataItemBuffer> getDataItems(GoogleApiClient client) {
        return new PendingResult<>(new DataItemBuffer(new ArrayList<>(items.values())));
    }

    @Override
    public synchronized PendingResult<DataItemBuffer> getDataItems(GoogleApiClient client, Uri uri) {
        ArrayList<DataItem> found = new ArrayList<>();
        // Only the path is matched and the uri's node is ignored, while in Play services the node
        // must match as well.
        if (items.containsKey(uri.getPath())) {
            found.add(items.get(uri.getPath()));
        }
        return new PendingResult<>(new DataItemBuffer(found));
    }

    @Override
    public synchronized void deleteDataItems(GoogleApiClient client, Uri uri) {
        // The uri's node is ignored here too, so this deletes the item whichever side wrote it;
        // Play services deletes only the items of the node the uri names.
        DataItem item = items.remove(uri.getPath());
        if (item != null) {
            notifyData(new DataEvent(DataEvent.TYPE_DELETED, item));
        }
    }

    @Override
    public PendingResult<GetFdForAssetResult> getFdForAsset(GoogleApiClient client, final Asset asset) {
        return new PendingResult<GetFdForAssetResult>(new GetFdForAssetResult() {
            @Override
            public InputStream getInputStream() {
                return new ByteArrayInputStream(asset.data);
            }

            @Override
            public Status getStatus() {
                return Status.RESULT_SUCCESS;
            }
        });
    }

    @Override
    public synchronized void addListener(GoogleApiClient client, MessageListener listener) {
        messageListeners.put(listener, nodeOf(client));
    }

    @Override
    public synchronized void removeListener(GoogleApiClient client, MessageListener listener) {
        messageListeners.remove(listener);
    }

    @Override
    public synchronized PendingResult<SendMessageResult> sendMessage(GoogleApiClient client, String nodeId, String path, byte[] data) {
        final MessageEvent event = new MessageEvent(path, data);
        for (final Map.Entry<MessageListener, String> entry : messageListeners.entrySet()) {
            // A node id that matches no listener still gets success here, while Play services
            // fails the send when the target node is not connected.
            if (entry.getValue().equals(nodeId)) {
                mainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        entry.getKey().onMessageReceived(event);
                    }
                });
            }
        }
        return new PendingResult<SendMessageResult>(new SendMessageResult() {
            @Override
            public Status getStatus() {
                return Status.RESULT_SUCCESS;
            }
        });
    }

    @Override
    public PendingResult<GetConnectedNodesResult> getConnectedNodes(GoogleApiClient client) {
        final List<Node> nodes = Collections.singletonList(new Node(nodeOf(client).equals("phone") ? "watch" : "phone"));
        return new PendingResult<GetConnectedNodesResult>(new GetConnectedNodesResult() {
            @Override
            public List<Node> getNodes() {
                return nodes;
            }

            @Override
            public Status getStatus() {
                return Status.RESULT_SUCCESS;
            }
        });
    }

    private void notifyData(DataEvent event) {
        final DataEventBuffer buffer = new DataEventBuffer(new ArrayList<>(Collections.singletonList(event)));
        for (final DataListener listener : dataListeners) {
            mainHandler.post(new Runnable() {
                @Override
                public void run() {
                    listener.onDataChanged(buffer);
                }
            });
        }
    }
}
