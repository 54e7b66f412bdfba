/*
 * Keeps a paired wearable in step with the phone's current line and carries out commands the
 * wearable sends. The singleton connects a GoogleApiClient in its constructor. onConnected then
 * subscribes it to the app event bus and to Wearable message and data events and posts a
 * RetryWhenReadyRunnable to the background; onConnectionSuspended removes those subscriptions
 * again. Each sync method rebuilds one data item from the database, contacts or call state and
 * publishes it, and app events pick the sync that matches what changed. Messages on five paths are
 * decoded from their byte payload into database reads, calls, texts or setting toggles, with
 * lastMessageId and muted carrying state between requests and later events.
 */
package com.obnedor.line2.util;

import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.graphics.RectF;
import android.net.Uri;
import android.os.Bundle;
import android.provider.ContactsContract;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.common.api.PendingResult;
import com.google.android.gms.wearable.Asset;
import com.google.android.gms.wearable.DataApi;
import com.google.android.gms.wearable.DataEventBuffer;
import com.google.android.gms.wearable.DataMap;
import com.google.android.gms.wearable.MessageApi;
import com.google.android.gms.wearable.MessageEvent;
import com.google.android.gms.wearable.NodeApi;
import com.google.android.gms.wearable.PutDataMapRequest;
import com.google.android.gms.wearable.PutDataRequest;
import com.google.android.gms.wearable.Wearable;
import com.obnedor.line2.Line2App;
import com.obnedor.line2.Account;
import com.obnedor.line2.NumberManager;
import com.obnedor.line2.R;
import com.obnedor.line2.telephone.CallManager;
import com.obnedor.line2.telephone.PhoneCall;

import app.database.AppPreferences;
import app.database.CallRecord;
import app.database.CommDatabase;
import app.database.ContactResolver;
import app.database.Conversation;
import app.database.FeatureState;
import app.database.Message2;
import app.database.Voicemail;

import app.support.CallStateChecker;

import com.obnedor.line2.events.AccountUpdatedEvent;
import com.obnedor.line2.events.BulkMessageUpdateEvent;
import com.obnedor.line2.events.CallAudioEvent;
import com.obnedor.line2.events.CallRecordsEvent;
import com.obnedor.line2.events.CallStatusEvent;
import com.obnedor.line2.events.ContactsChangedEvent;
import com.obnedor.line2.events.DoNotDisturbEvent;
import com.obnedor.line2.events.IncomingCallEvent;
import com.obnedor.line2.events.MessageDeletedEvent;
import com.obnedor.line2.events.MessageForwardingEvent;
import com.obnedor.line2.events.MessageReceivedEvent;
import com.obnedor.line2.events.MessageViewedEvent;
import com.obnedor.line2.events.QuietModeEvent;
import com.obnedor.line2.events.VoicemailsChangedEvent;

import org.greenrobot.eventbus.Subscribe;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.InputStream;
import java.nio.ByteBuffer;
import java.util.ArrayList;

public final class WearSyncManager implements GoogleApiClient.ConnectionCallbacks, GoogleApiClient.OnConnectionFailedListener, ResultListener, DataApi.DataListener, MessageApi.MessageListener {
    /**
     * Volatile so the double-checked read in getInstance never sees a manager whose constructor
     * writes are not yet visible to that thread.
     */
    private volatile static WearSyncManager instance;
    GoogleApiClient apiClient;
    /**
     * -1 until the wearable sends a /messages request; it is passed to getMessageIds and compared
     * with the thread and conversation ids of deleted or sent messages to decide whether to resend
     * messages.
     */
    private int lastMessageId = -1;
    /**
     * These two hold the maps built by the latest syncActiveCall; each is null when there is no
     * such call at that moment.
     */
    private DataMap incomingCallMap = null;
    private DataMap activeCallMap = null;
    /**
     * Last mute state recorded for the active call, flipped by the wearable's mute command and by
     * onCallAudioChanged when the real state differs.
     */
    private boolean muted = false;
    public static WearSyncManager getInstance() {
        if (instance == null) {
            // The lock plus the second null check make getInstance construct at most one manager
            // even when threads race.
            synchronized (WearSyncManager.class) {
                if (instance == null) {
                    instance = new WearSyncManager();
                }
            }
        }
        return instance;
    }

    /**
     * Publishes a message's image attachment under /attachment, scaled to fit 400 by 400 pixels,
     * or starts a download when the file is not yet on disk; the download reports back through
     * this class's ResultListener methods.
     */
    private void sendAttachment(long messageId, String activeNumber) {
        Message2 message = CommDatabase.getInstance().getMessage(messageId, activeNumber);
        File f = message.getAttachmentFile();
        if (f.exists()) {
            Bitmap bitmap = BitmapFactory.decodeFile(f.getAbsolutePath());
            Matrix m = new Matrix();
            RectF src = new RectF(0,0, bitmap.getWidth(), bitmap.getHeight());
            RectF dst = new RectF(0,0, 400, 400);
            // CENTER keeps the aspect ratio and scales up or down: a 1600 by 1200 image becomes
            // 400 by 300, and a 200 by 100 one becomes 400 by 200.
            m.setRectToRect(src, dst, Matrix.ScaleToFit.CENTER);
            Bitmap thumb = Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), m, true);
            ByteArrayOutputStream outputStream = new ByteArrayOutputStream();
            // PNG is lossless, so the quality value of 100 has no effect on the output.
            thumb.compress(Bitmap.CompressFormat.PNG, 100, outputStream);
            Asset a = Asset.createFromBytes(outputStream.toByteArray());
            PutDataMapRequest putDataMapRequest = PutDataMapRequest.create("/attachment");
            putDataMapRequest.getDataMap().putAsset("attachment", a);
            PutDataRequest request = putDataMapRequest.asPutDataRequest();
            Wearable.DataApi.putDataItem(apiClient, request);
        } else {
            // Download the attachment first; the listener sends it once it is available
            FileDownloader.enqueue(activeNumber, message, this);
        }
    }

    @Override
    public void onMessageReceived(MessageEvent messageEvent) {
        String path = messageEvent.getPath();
        FileLogger.logWarning("onMessageReceived() - path = " + path);
        // Commands are told apart by path; a path matching none of the branches is only logged
        // above.
        if (path.equals("/messages")) {
            byte[] data = messageEvent.getData();
            // The payload is read as a big-endian int from its first four bytes, so the bytes 00
            // 00 00 2A select 42; shorter payloads are dropped.
            if (data == null || data.length < Integer.BYTES) {
                return;
            }
            lastMessageId = ByteBuffer.wrap(data).getInt();
            syncMessages();
        } else if (path.equals("/attachment")) {
            byte[] data = messageEvent.getData();
            // Needs eight bytes, read as a big-endian long message id, which is looked up for the
            // currently active number.
            if (data == null || data.length < Long.BYTES) {
                return;
            }
            sendAttachment(ByteBuffer.wrap(data).getLong(), NumberManager.getInstance().getActiveNumber());
        } else if (path.equals("/contact")) {
            byte[] data = messageEvent.getData();
            // The payload is text of the form kind|argument|...; for example message|A, B|Hello
            // sends Hello to the two numbers A and B, and any text after a further | is dropped.
            String params = new String(data);
            String[] pars = params.split("\\|");
            if (pars.length < 2) {
                return;
            }
            // Text messages need three fields; call and lookup need two.
            if (pars[0].equals("message")) {
                if (pars.length < 3) {
                    return;
                }
                String numbers = pars[1];
                String message = pars[2];
                String[] contacts = numbers.split(", ");
                ArrayList<PhoneNumber> numbersToMessage = new ArrayList<>();
                for (String contact : contacts) {
                    numbersToMessage.add(new PhoneNumber(contact));
                }
                NumberManager.getInstance().getCurrentLine().sendMessage(message, null, null, numbersToMessage);
            } else if (pars[0].equals("call")) {
                PhoneNumber phoneNumber = new PhoneNumber(pars[1]);
                CallManager.getInstance().placeCall(phoneNumber);
                // Call state is pushed straight away, and the connected-node list is requested so
                // InCallStateListener can act on it once the query completes.
                syncActiveCall();
                PendingResult getNodes = Wearable.NodeApi.getConnectedNodes(apiClient);
                getNodes.setResultCallback(new InCallStateListener(this));
            } else if (pars[0].equals("lookup")) {
                String extra = pars[1];
                // The second field is used as a contact lookup key, the same form syncFavorites
                // publishes before each |.
                Uri baseUri = Uri.withAppendedPath(ContactsContract.Contacts.CONTENT_LOOKUP_URI, extra);
                Uri contactUri = ContactsContract.Contacts.lookupContact(Line2App.getInstance().getContentResolver(), baseUri);
                PutDataMapRequest putDataMapRequest = PutDataMapRequest.create("/contact");
                // If no contact matches, the /contact item is still published, just without
                // numbers or photo.
                if (contactUri != null) {
                    ArrayList<PhoneNumber> numbers = ContactResolver.getInstance().getPhoneNumbers(contactUri);
                    ArrayList<String> strings = new ArrayList<>();
                    for (PhoneNumber n : numbers) {
                        strings.add(n.getFormattedNumber());
                    }
                    putDataMapRequest.getDataMap().putStringArrayList("contactNumbers", strings);
                    InputStream stream = ContactsContract.Contacts.openContactPhotoInputStream(Line2App.getInstance().getContentResolver(), contactUri);
                    Bitmap bitmap;
                    // Falls back to the bundled contact image when the contact has no photo, then
                    // scales it the same way as attachments.
                    if (stream != null) {
                        bitmap = BitmapFactory.decodeStream(stream);
                    } else {
                        bitmap = BitmapFactory.decodeResource(Line2App.getInstance().getResources(), R.drawable.contact_image);
                    }
                    Matrix m = new Matrix();
                    RectF src = new RectF(0, 0, bitmap.getWidth(), bitmap.getHeight());
                    RectF dst = new RectF(0, 0, 400, 400);
                    m.setRectToRect(src, dst, Matrix.ScaleToFit.CENTER);
                    Bitmap thumb = Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), m, true);
                    ByteArrayOutputStream outputStream = new ByteArrayOutputStream();
                    thumb.compress(Bitmap.CompressFormat.PNG, 100, outputStream);
                    Asset a = Asset.createFromBytes(outputStream.toByteArray());
                    putDataMapRequest.getDataMap().putAsset("contactPhoto", a);
                }
                PutDataRequest request = putDataMapRequest.asPutDataRequest();
                Wearable.DataApi.putDataItem(apiClient, request);
            }
        } else if (path.equals("/settings")) {
            byte[] data = messageEvent.getData();
            String params = new String(data);
            // Each toggle reads the same getter that syncSettings publishes under that key, so the
            // two must be kept in step when either changes.
            if (params.equals("dnd")) {
                NumberManager.getInstance().getCurrentLine().setDndEnabled(!NumberManager.getInstance().getCurrentLine().getForwardingEnabled());
            } else if (params.equals("quiet")) {
                // Quiet mode is flipped in preferences, and the posted QuietModeEvent reaches
                // onQuietModeChanged, which pushes the new value back to the wearable while this
                // manager is registered.
                boolean quiet = !Account.isQuietRingerEnabled();
                AppPreferences.getInstance().saveBoolean("Quiet Ringer", quiet);
                Line2App.postEvent(new QuietModeEvent());
            } else if (params.equals("forwardCalls")) {
                NumberManager.getInstance().getCurrentLine().setOnlineStatus(!NumberManager.getInstance().getCurrentLine().getRingerEnabled());
            } else if (params.equals("forwardSms")) {
                // Any state other than Enabled, including Unknown, is switched to Enabled.
                if (NumberManager.getInstance().getCurrentLine().getDndState() == FeatureState.Enabled) {
                    NumberManager.getInstance().getCurrentLine().setDndState(FeatureState.Disabled);
                } else {
                    NumberManager.getInstance().getCurrentLine().setDndState(FeatureState.Enabled);
                }
            }
        } else if (path.equals("/inCall")) {
            byte[] data = messageEvent.getData();
            String params = new String(data);
            if (params.equals("answer")) {
                // Answer and dismiss act on the current incoming call, end on the active call.
                CallManager.getInstance().answerCall(CallManager.getInstance().getIncomingCall());
            } else if (params.equals("dismiss")) {
                CallManager.getInstance().sendCallToVoicemail(CallManager.getInstance().getIncomingCall());
            } else if (params.equals("end")) {
                CallManager.getInstance().hangUp(CallManager.getInstance().getActiveCall());
            } else if (params.equals("mute")) {
                PhoneCall call = CallManager.getInstance().getActiveCall();
                // muted is set before setMute, so if that change raises a CallAudioEvent,
                // onCallAudioChanged finds nothing new and does not notify the wearable a second
                // time.
                muted = !CallManager.getInstance().isMuted(call);
                CallManager.getInstance().setMute(call, muted);
                PendingResult getNodes = Wearable.NodeApi.getConnectedNodes(apiClient);
                getNodes.setResultCallback(new MuteCallCallback(this));
            }
        }
    }

    public WearSyncManager() {
        // connect is asynchronous; listeners and the event-bus subscription are only added in
        // onConnected, so nothing is received before then.
        GoogleApiClient.Builder builder = new GoogleApiClient.Builder(Line2App.getInstance());
        builder.addApi(Wearable.API);
        builder.addConnectionCallbacks(this);
        builder.addOnConnectionFailedListener(this);
        apiClient = builder.build();
        apiClient.connect();
    }

    /**
     * Returns null for no call, which syncActiveCall uses to tell whether any call exists;
     * otherwise the caller id is the cached contact name or, failing that, the formatted number.
     */
    private static DataMap buildCallMap(PhoneCall call) {
        if (call == null) {
            return null;
        }
        DataMap callMap = new DataMap();
        String name = ContactResolver.getInstance().getCachedName(call.getParsedNumber());
        if (name == null) {
            name = call.getParsedNumber().getFormattedNumber();
        }
        callMap.putString("callerId", name);
        Uri contactUri = ContactResolver.getInstance().getContactUri(call.getParsedNumber());
        Bitmap bitmap;
        InputStream stream;
        // The photo stream is opened only when the number resolves to a contact; a missing contact
        // or a missing photo both fall back to the bundled image.
        if (contactUri != null && (stream = ContactsContract.Contacts.openContactPhotoInputStream(Line2App.getInstance().getContentResolver(), contactUri)) != null) {
            bitmap = BitmapFactory.decodeStream(stream);
        } else {
            bitmap = BitmapFactory.decodeResource(Line2App.getInstance().getResources(), R.drawable.contact_image);
        }
        Matrix m = new Matrix();
        RectF src = new RectF(0, 0, bitmap.getWidth(), bitmap.getHeight());
        RectF dst = new RectF(0, 0, 400, 400);
        m.setRectToRect(src, dst, Matrix.ScaleToFit.CENTER);
        Bitmap thumb = Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), m, true);
        ByteArrayOutputStream outputStream = new ByteArrayOutputStream();
        thumb.compress(Bitmap.CompressFormat.PNG, 100, outputStream);
        Asset a = Asset.createFromBytes(outputStream.toByteArray());
        callMap.putAsset("callerImage", a);
        return callMap;
    }

    private void syncActiveCall() {
        activeCallMap = buildCallMap(CallManager.getInstance().getActiveCall());
        incomingCallMap = buildCallMap(CallManager.getInstance().getIncomingCall());
        // With neither call present the /inCall item is deleted so the wearable loses its call
        // data; otherwise both maps are published, and while a call rings with none in progress,
        // activeCall is null and incomingCall is set.
        if (activeCallMap == null && incomingCallMap == null) {
            Wearable.DataApi.deleteDataItems(apiClient, Uri.parse("wear:/inCall"));
        } else {
            PutDataMapRequest putDataMapRequest = PutDataMapRequest.create("/inCall");
            putDataMapRequest.getDataMap().putDataMap("incomingCall", incomingCallMap);
            putDataMapRequest.getDataMap().putDataMap("activeCall", activeCallMap);
            PutDataRequest request = putDataMapRequest.asPutDataRequest();
            Wearable.DataApi.putDataItem(apiClient, request);
        }
    }

    private void syncConversations() {
        PutDataMapRequest putDataMapRequest = PutDataMapRequest.create("/conversations");
        DataMap dataMap = putDataMapRequest.getDataMap();
        ArrayList<String> strings = new ArrayList<>();
        // One summary string per conversation of the active number; the whole list replaces the
        // previous item each time.
        for (Conversation c : CommDatabase.getInstance().getConversations(NumberManager.getInstance().getActiveNumber())) {
            strings.add(c.buildSummary());
        }
        dataMap.putStringArrayList("conversations", strings);
        PutDataRequest request = putDataMapRequest.asPutDataRequest();
        Wearable.DataApi.putDataItem(apiClient, request);

    }

    private void syncFavorites() {
        PutDataMapRequest putDataMapRequest = PutDataMapRequest.create("/favorites");
        DataMap dataMap = putDataMapRequest.getDataMap();
        ArrayList<String> contacts = new ArrayList<>();
        // Without contacts permission an empty list is still published, which replaces any
        // favorites sent earlier.
        if (CallStateChecker.canReadContacts()) {
                String[] FAVORITE_PROJECTION = new String[] {
                        ContactsContract.Contacts._ID,
                        ContactsContract.Contacts.LOOKUP_KEY,
                        ContactsContract.Contacts.DISPLAY_NAME
                };
                Cursor cursor = Line2App.getInstance().getContentResolver().query(ContactsContract.Contacts.CONTENT_URI,
                        FAVORITE_PROJECTION,
                        ContactsContract.Contacts.IN_VISIBLE_GROUP + "='1' AND " + ContactsContract.Contacts.STARRED + "='1'",
                        null,
                        ContactsContract.Contacts.DISPLAY_NAME + " COLLATE LOCALIZED ASC");
                if (cursor != null) {
                    while (cursor.moveToNext()) {
                        // Each entry is lookupKey|displayName for a starred, visible contact,
                        // sorted by localized name.
                        contacts.add(cursor.getString(cursor.getColumnIndex(ContactsContract.Contacts.LOOKUP_KEY)) +  "|" +
                                cursor.getString(cursor.getColumnIndex(ContactsContract.Contacts.DISPLAY_NAME)));
                    }
                    cursor.close();
                }
        }
        dataMap.putStringArrayList("favorites", contacts);
        PutDataRequest request = putDataMapRequest.asPutDataRequest();
        Wearable.DataApi.putDataItem(apiClient, request);
    }

    private void syncSettings() {
        PutDataMapRequest putDataMapRequest = PutDataMapRequest.create("/settings");

        putDataMapRequest.getDataMap().putBoolean("dnd", NumberManager.getInstance().getCurrentLine().getForwardingEnabled());

        putDataMapRequest.getDataMap().putBoolean("quiet", Account.isQuietRingerEnabled());

        putDataMapRequest.getDataMap().putBoolean("forwardCalls", !NumberManager.getInstance().getCurrentLine().getRingerEnabled());

        // The forwardSms key is written only for Enabled or Disabled; for any other state it is
        // absent from the item.
        if (NumberManager.getInstance().getCurrentLine().getDndState() == FeatureState.Enabled) {
            putDataMapRequest.getDataMap().putBoolean("forwardSms", true);
        } else if (NumberManager.getInstance().getCurrentLine().getDndState() == FeatureState.Disabled) {
            putDataMapRequest.getDataMap().putBoolean("forwardSms", false);
        }

        PutDataRequest request = putDataMapRequest.asPutDataRequest();
        Wearable.DataApi.putDataItem(apiClient, request);
    }

    private void syncMessages() {
        PutDataMapRequest putDataMapRequest = PutDataMapRequest.create("/messages");
        DataMap dataMap = putDataMapRequest.getDataMap();
        ArrayList<String> messages = new ArrayList<>();
        // lastMessageId picks which message ids are read; each message is sent as its log line.
        for (long id : CommDatabase.getInstance().getMessageIds(lastMessageId)) {
            Message2 m = CommDatabase.getInstance().getMessage(id, NumberManager.getInstance().getActiveNumber());
            messages.add(m.toLogLine());
        }
        dataMap.putStringArrayList("messages", messages);
        PutDataRequest request = putDataMapRequest.asPutDataRequest();
        // Unlike the other syncs, the put result goes to ConditionalRefreshCallback.
        Wearable.DataApi.putDataItem(apiClient, request).setResultCallback(new ConditionalRefreshCallback(this));
    }

    private void syncCalls() {
        PutDataMapRequest putDataMapRequest = PutDataMapRequest.create("/calls");
        DataMap dataMap = putDataMapRequest.getDataMap();
        ArrayList<String> calls = new ArrayList<>();
        for (CallRecord c : CommDatabase.getInstance().getRecentCallRecords(7, NumberManager.getInstance().getActiveNumber())) {
            calls.add(c.toLogLine());
        }
        dataMap.putStringArrayList("calls", calls);
        PutDataRequest request = putDataMapRequest.asPutDataRequest();
        Wearable.DataApi.putDataItem(apiClient, request);
    }

    private void syncVoicemails() {
        PutDataMapRequest putDataMapRequest = PutDataMapRequest.create("/voicemail");
        DataMap dataMap = putDataMapRequest.getDataMap();
        ArrayList<String> voicemails = new ArrayList<>();
        for (Voicemail v : CommDatabase.getInstance().getVoicemails(NumberManager.getInstance().getActiveNumber())) {
            voicemails.add(v.toLogString());
        }
        dataMap.putStringArrayList("voicemail", voicemails);
        PutDataRequest request = putDataMapRequest.asPutDataRequest();
        Wearable.DataApi.putDataItem(apiClient, request);
    }

    /**
     * Pushes every category once except messages, which wait for a /messages request to set
     * lastMessageId.
     */
    static void syncAll(WearSyncManager manager) {
        manager.syncConversations();
        manager.syncCalls();
        manager.syncFavorites();
        manager.syncSettings();
        manager.syncVoicemails();
        manager.syncActiveCall();
    }

    /**
     * Returns true only when the client is connected and reports no connected nodes; await blocks
     * the calling thread until the node list arrives, so call it off the main thread.
     */
    public boolean isDataEmpty() {
        boolean result = false;
        if (apiClient.isConnected()) {
            PendingResult getNodes = Wearable.NodeApi.getConnectedNodes(apiClient);
            NodeApi.GetConnectedNodesResult nodes = (NodeApi.GetConnectedNodesResult) getNodes.await();
            result = nodes.getNodes().isEmpty();
        }
        return result;
    }

    @Override
    public void onDataChanged(DataEventBuffer dataEvents) {
        // ignored
    }

    @Override
    public void onConnectionSuspended(int i) {
        // Undoes the registrations made in onConnected; a later onConnected adds them again.
        FileLogger.logWarning("Google API Client connection suspended...");
        Line2App.unregisterEvent(this);
        Wearable.MessageApi.removeListener(apiClient, this);
        Wearable.DataApi.removeListener(apiClient, this);
    }

    @Override
    public void onSuccess(Object o) {
        // ignored
    }

    @Override
    public void onFailure(Object o, String number) {
        // Called by the download listener on failure: the object is cast to Message2 and
        // sendAttachment runs again for the number passed back.
        Message2 message = (Message2) o;
        sendAttachment(message.getId(), number);
    }

    @Subscribe
    public void onBulkMessageUpdate(BulkMessageUpdateEvent message) {
        syncConversations();
        syncMessages();
    }

    @Subscribe
    public void onCallAudioChanged(CallAudioEvent call) {
        // muted is flipped only when the real mute state differs, so a mute started from the
        // wearable and already recorded sends nothing.
        boolean mutedNow = CallManager.getInstance().isMuted(CallManager.getInstance().getActiveCall());
        if (muted != mutedNow) {
            muted = !muted;
            PendingResult getNodes = Wearable.NodeApi.getConnectedNodes(apiClient);
            getNodes.setResultCallback(new MuteCallCallbackAlt(this));
        }
    }

    @Subscribe
    public void onCallRecordsChanged(CallRecordsEvent call) {
        syncCalls();
    }

    @Subscribe
    public void onCallStatusChanged(CallStatusEvent status) {
        // Call data is pushed first; then status 9 with no active call left, status 5 on the
        // active call, and status 9 on the incoming call each query connected nodes with their own
        // callback, and one status 9 can trigger two of them.
        syncActiveCall();
        PhoneCall call = CallManager.getInstance().getActiveCall();
        if (status.status == 9 && call == null) {
            PendingResult getNodes = Wearable.NodeApi.getConnectedNodes(apiClient);
            getNodes.setResultCallback(new EndCallCallback(this));
        } else if (status.call.equals(call) && status.status == 5) {
            PendingResult getNodes = Wearable.NodeApi.getConnectedNodes(apiClient);
            getNodes.setResultCallback(new AnswerCallCallback(this));
        }
        PhoneCall incoming = CallManager.getInstance().getIncomingCall();
        if (status.call.equals(incoming) && status.status == 9) {
            PendingResult getNodes = Wearable.NodeApi.getConnectedNodes(apiClient);
            getNodes.setResultCallback(new DismissCallCallback(this));
        }
    }

    @Subscribe
    public void onContactsChanged(ContactsChangedEvent call) {
        syncFavorites();
    }

    @Subscribe
    public void onDoNotDisturbChanged(DoNotDisturbEvent dnd) {
        syncSettings();
    }

    @Subscribe
    public void onIncomingCall(IncomingCallEvent call) {
        syncActiveCall();
    }

    @Subscribe
    public void onMessageDeleted(MessageDeletedEvent messageEvent) {
        syncConversations();
        // Messages are resent only when the deleted message's thread matches lastMessageId.
        if (messageEvent.threadId == lastMessageId) {
            syncMessages();
        }
    }

    @Subscribe
    public void onMessageForwardingChanged(MessageForwardingEvent forward) {
        // Unknown states leave the wearable's settings untouched.
        if (forward.state != FeatureState.Unknown) {
            syncSettings();
        }
    }

    /**
     * Subscribes to MessageReceivedEvent and resends messages only when that message's
     * conversation id matches lastMessageId.
     */
    @Subscribe
    public void onMessageSent(MessageReceivedEvent messageEvent) {
        syncConversations();
        if (messageEvent.message.getConversationId() == lastMessageId) {
            syncMessages();
        }
    }

    @Subscribe
    public void onMessageViewed(MessageViewedEvent messageEvent) {
        syncConversations();
    }

    @Subscribe
    public void onQuietModeChanged(QuietModeEvent quiet) {
        syncSettings();
    }

    @Subscribe
    public void onRingSoftphoneFirstUpdated(AccountUpdatedEvent account) {
        syncSettings();
    }

    @Subscribe
    public void onVoicemailsChanged(VoicemailsChangedEvent voicemail) {
        syncVoicemails();
    }

    @Override
    public void onConnected(Bundle bundle) {
        FileLogger.logWarning("Connected to Google API Client...");
        // Subscribing here ties every @Subscribe handler above to a live connection;
        // onConnectionSuspended drops them again.
        Line2App.registerEvent(this);
        Wearable.MessageApi.addListener(apiClient, this);
        Wearable.DataApi.addListener(apiClient, this);
        Line2App.postToBackground(new RetryWhenReadyRunnable(this));
    }

    @Override
    public void onConnectionFailed(ConnectionResult connectionResult) {
        // Only logs; the client is not reconnected here, so no listeners or events are registered
        // until a later onConnected.
        FileLogger.logWarning("Google API connection failed - " + connectionResult.toString());
    }

    @Override
    public void onComplete() {

    }
}
