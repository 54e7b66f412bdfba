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
import com.google.android.gms.common.api.internal.BasePendingResult;
import com.google.android.gms.wearable.Asset;
import com.google.android.gms.wearable.PutDataRequest;
import com.google.android.gms.wearable.internal.zzfx;
import com.obnedor.line2.Line2App;
import com.obnedor.line2.LineAccount;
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

import checks.CallStateChecker;

import event.AccountUpdatedEvent;
import event.BulkMessageUpdateEvent;
import event.CallAudioEvent;
import event.CallRecordsEvent;
import event.CallStatusEvent;
import event.ContactsChangedEvent;
import event.DoNotDisturbEvent;
import event.IncomingCallEvent;
import event.MessageDeletedEvent;
import event.MessageForwardingEvent;
import event.MessageReceivedEvent;
import event.MessageViewedEvent;
import event.QuietModeEvent;
import event.VoicemailsChangedEvent;

import eventbus.Subscribe;

import googleapi.ClientBuilder;
import googleapi.ClientConnectionCallbacks;
import googleapi.ClientConnectionFailedListener;

import wearable.DataCalls;
import wearable.NodeCalls;
import wearable.WearableCalls;

import wearapi.CallList;
import wearapi.CallStates;
import wearapi.DataMapRequestBuilder;
import wearapi.WearDataListener;
import wearapi.WearDataMap;
import wearapi.WearMessageListener;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.InputStream;
import java.nio.ByteBuffer;
import java.util.ArrayList;

/**
 * Keeps a connected wearable in step with the phone. It pushes data items under fixed paths
 * ("/conversations", "/calls", "/favorites", "/settings", "/voicemail", "/messages", "/inCall",
 * "/contact", "/attachment") and handles commands the watch sends on the same paths.
 */
public final class WearSyncManager implements ClientConnectionCallbacks, ClientConnectionFailedListener, ResultListener, WearDataListener, WearMessageListener {
    /**
     * Read without a lock by getInstance, so it must stay volatile for the double-checked locking
     * to publish a fully built instance.
     */
    private volatile static WearSyncManager instance;
    com.google.android.gms.common.api.internal.A_2 apiClient;
    /**
     * Thread id the watch last asked messages for. -1 until a "/messages" request arrives; message
     * events only resync messages when their thread matches it.
     */
    private int lastMessageId = -1;
    private WearDataMap incomingCallMap = null;
    private WearDataMap activeCallMap = null;
    /**
     * Mute state last reported to the watch. onCallAudioChanged compares it to the real state so
     * it notifies only on a change.
     */
    private boolean muted = false;
    /**
     * Double-checked locking: the second null check inside the lock stops two threads that both
     * saw null from each building a client.
     */
    public static WearSyncManager getInstance() {
        if (instance == null) {
            synchronized (WearSyncManager.class) {
                if (instance == null) {
                    instance = new WearSyncManager();
                }
            }
        }
        return instance;
    }

    /**
     * Sends the attachment as a PNG scaled to fit 400x400. If the file is not on disk yet, it
     * queues a download and this method runs again from onFailure with this object as listener.
     */
    private void sendAttachment(long messageId, String activeNumber) {
        Message2 message = CommDatabase.getInstance().getMessage(messageId, activeNumber);
        File f = message.getAttachmentFile();
        if (f.exists()) {
            Bitmap bitmap = BitmapFactory.decodeFile(f.getAbsolutePath());
            Matrix m = new Matrix();
            RectF src = new RectF(0,0, bitmap.getWidth(), bitmap.getHeight());
            RectF dst = new RectF(0,0, 400, 400);
            // CENTER keeps the aspect ratio. For example, 1600x800 maps to 400x200, and 200x100 is
            // scaled up to 400x200.
            m.setRectToRect(src, dst, Matrix.ScaleToFit.CENTER);
            Bitmap thumb = Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), m, true);
            ByteArrayOutputStream outputStream = new ByteArrayOutputStream();
            thumb.compress(Bitmap.CompressFormat.PNG, 100, outputStream);
            Asset a = Asset.createFromBytes(outputStream.toByteArray());
            DataMapRequestBuilder putDataMapRequest = DataMapRequestBuilder.forPath("/attachment");
            putDataMapRequest.getDataMap().putAsset("attachment", a);
            PutDataRequest request = putDataMapRequest.asPutDataRequest();
            DataCalls.putDataItem(apiClient, request);
        } else {
            // Download the attachment first; the listener sends it once it is available
            FileDownloader.enqueue(activeNumber, message, this);
        }
    }

    /**
     * Dispatches watch commands by path. An unknown path or payload is ignored.
     */
    @Override
    public void onMessageReceived(zzfx messageEvent) {
        String path = messageEvent.F();
        FileLogger.logWarning("onMessageReceived() - path = " + path);
        if (path.equals("/messages")) {
            byte[] data = messageEvent.E();
            // The payload must hold at least one big-endian int, the thread id. Shorter or missing
            // data is dropped before ByteBuffer would throw.
            if (data == null || data.length < Integer.BYTES) {
                return;
            }
            lastMessageId = ByteBuffer.wrap(data).getInt();
            syncMessages();
        } else if (path.equals("/attachment")) {
            byte[] data = messageEvent.E();
            // The payload must hold at least one big-endian long, the message id.
            if (data == null || data.length < Long.BYTES) {
                return;
            }
            sendAttachment(ByteBuffer.wrap(data).getLong(), NumberManager.getInstance().getActiveNumber());
        } else if (path.equals("/contact")) {
            byte[] data = messageEvent.E();
            // Payload is pipe separated: "message|numbers|text", "call|number" or
            // "lookup|lookupKey". It is decoded with the platform default charset.
            String params = new String(data);
            String[] pars = params.split("\\|");
            if (pars.length < 2) {
                return;
            }
            if (pars[0].equals("message")) {
                if (pars.length < 3) {
                    return;
                }
                String numbers = pars[1];
                String message = pars[2];
                // Recipients arrive joined by ", ", comma plus space, so "a, b" gives two numbers
                // and "a,b" gives one.
                String[] contacts = numbers.split(", ");
                ArrayList<PhoneNumber> numbersToMessage = new ArrayList<>();
                for (String contact : contacts) {
                    numbersToMessage.add(new PhoneNumber(contact));
                }
                NumberManager.getInstance().getCurrentLine().sendMessage(message, null, null, numbersToMessage);
            } else if (pars[0].equals("call")) {
                PhoneNumber phoneNumber = new PhoneNumber(pars[1]);
                CallManager.getInstance().placeCall(phoneNumber);
                syncActiveCall();
                BasePendingResult getNodes = NodeCalls.getConnectedNodes(apiClient);
                // The watch is told the call state once the connected nodes are known.
                // syncActiveCall above has already pushed the caller data.
                getNodes.i(new InCallStateListener(this));
            } else if (pars[0].equals("lookup")) {
                String extra = pars[1];
                Uri baseUri = Uri.withAppendedPath(ContactsContract.Contacts.CONTENT_LOOKUP_URI, extra);
                Uri contactUri = ContactsContract.Contacts.lookupContact(Line2App.getInstance().getContentResolver(), baseUri);
                DataMapRequestBuilder putDataMapRequest = DataMapRequestBuilder.forPath("/contact");
                // If the lookup key no longer resolves, an empty "/contact" item is still sent so
                // the watch gets a reply.
                if (contactUri != null) {
                    ArrayList<PhoneNumber> numbers = ContactResolver.getInstance().getPhoneNumbers(contactUri);
                    ArrayList<String> strings = new ArrayList<>();
                    for (PhoneNumber n : numbers) {
                        strings.add(n.getFormattedNumber());
                    }
                    putDataMapRequest.getDataMap().putStringList("contactNumbers", strings);
                    InputStream stream = ContactsContract.Contacts.openContactPhotoInputStream(Line2App.getInstance().getContentResolver(), contactUri);
                    Bitmap bitmap;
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
                DataCalls.putDataItem(apiClient, request);
            }
        } else if (path.equals("/settings")) {
            byte[] data = messageEvent.E();
            String params = new String(data);
            // Each "/settings" payload toggles one setting by inverting the current value. The
            // flipped getter matches the value syncSettings reports under the same key, so the
            // watch toggles what it displays.
            if (params.equals("dnd")) {
                NumberManager.getInstance().getCurrentLine().setDndEnabled(!NumberManager.getInstance().getCurrentLine().getForwardingEnabled());
            } else if (params.equals("quiet")) {
                boolean quiet = !LineAccount.isQuietRingerEnabled();
                AppPreferences.getInstance().setBoolean("Quiet Ringer", quiet);
                Line2App.postEvent(new QuietModeEvent());
            } else if (params.equals("forwardCalls")) {
                NumberManager.getInstance().getCurrentLine().setOnlineStatus(!NumberManager.getInstance().getCurrentLine().getRingerEnabled());
            } else if (params.equals("forwardSms")) {
                // Any state other than Enabled, including Unknown, becomes Enabled.
                if (NumberManager.getInstance().getCurrentLine().getDndState() == FeatureState.Enabled) {
                    NumberManager.getInstance().getCurrentLine().setDndState(FeatureState.Disabled);
                } else {
                    NumberManager.getInstance().getCurrentLine().setDndState(FeatureState.Enabled);
                }
            }
        } else if (path.equals("/inCall")) {
            byte[] data = messageEvent.E();
            String params = new String(data);
            if (params.equals("answer")) {
                CallManager.getInstance().answerCall(CallManager.getInstance().getIncomingCall());
            } else if (params.equals("dismiss")) {
                CallManager.getInstance().sendCallToVoicemail(CallManager.getInstance().getIncomingCall());
            } else if (params.equals("end")) {
                CallManager.getInstance().hangUp(CallManager.getInstance().getActiveCall());
            } else if (params.equals("mute")) {
                PhoneCall call = CallManager.getInstance().getActiveCall();
                muted = !CallManager.getInstance().isMuted(call);
                CallManager.getInstance().setMute(call, muted);
                BasePendingResult getNodes = NodeCalls.getConnectedNodes(apiClient);
                getNodes.i(new MuteCallCallback(this));
            }
        }
    }

    /**
     * Connection starts at once. Listeners and event registration wait for onConnected.
     */
    public WearSyncManager() {
        ClientBuilder builder = new ClientBuilder(Line2App.getInstance());
        builder.addApi(CallStates.API);
        builder.addConnectionCallbacks(this);
        builder.addOnConnectionFailedListener(this);
        apiClient = builder.build();
        apiClient.i();
    }

    /**
     * Returns null for a null call, so syncActiveCall can tell "no call" apart. The name falls
     * back to the formatted number, and the photo falls back to the bundled contact image.
     */
    private static WearDataMap buildCallMap(PhoneCall call) {
        if (call == null) {
            return null;
        }
        WearDataMap callMap = new WearDataMap();
        String name = ContactResolver.getInstance().getContactName(call.getParsedNumber());
        if (name == null) {
            name = call.getParsedNumber().getFormattedNumber();
        }
        callMap.putName(name);
        Uri contactUri = ContactResolver.getInstance().getContactUri(call.getParsedNumber());
        Bitmap bitmap;
        InputStream stream;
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
        // With neither call present, the "/inCall" item is deleted rather than written empty, so
        // the watch can clear its call screen.
        if (activeCallMap == null && incomingCallMap == null) {
            DataCalls.deleteDataItems(apiClient, Uri.parse("wear:/inCall"));
        } else {
            DataMapRequestBuilder putDataMapRequest = DataMapRequestBuilder.forPath("/inCall");
            putDataMapRequest.getDataMap().putDataMap("incomingCall", incomingCallMap);
            putDataMapRequest.getDataMap().putDataMap("activeCall", activeCallMap);
            PutDataRequest request = putDataMapRequest.asPutDataRequest();
            DataCalls.putDataItem(apiClient, request);
        }
    }

    private void syncConversations() {
        DataMapRequestBuilder putDataMapRequest = DataMapRequestBuilder.forPath("/conversations");
        WearDataMap dataMap = putDataMapRequest.getDataMap();
        ArrayList<String> strings = new ArrayList<>();
        for (Conversation c : CommDatabase.getInstance().getConversations(NumberManager.getInstance().getActiveNumber())) {
            strings.add(c.toWearString());
        }
        dataMap.putStringList("conversations", strings);
        PutDataRequest request = putDataMapRequest.asPutDataRequest();
        DataCalls.putDataItem(apiClient, request);

    }

    private void syncFavorites() {
        DataMapRequestBuilder putDataMapRequest = DataMapRequestBuilder.forPath("/favorites");
        WearDataMap dataMap = putDataMapRequest.getDataMap();
        ArrayList<String> contacts = new ArrayList<>();
        // Without contacts permission an empty favorites list is still sent, which clears the
        // watch's list.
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
                        // Entries are "lookupKey|displayName". The watch sends the key back as
                        // "lookup|key", so the key must stay first.
                        contacts.add(cursor.getString(cursor.getColumnIndex(ContactsContract.Contacts.LOOKUP_KEY)) +  "|" +
                                cursor.getString(cursor.getColumnIndex(ContactsContract.Contacts.DISPLAY_NAME)));
                    }
                    cursor.close();
                }
        }
        dataMap.putStringList("favorites", contacts);
        PutDataRequest request = putDataMapRequest.asPutDataRequest();
        DataCalls.putDataItem(apiClient, request);
    }

    private void syncSettings() {
        DataMapRequestBuilder putDataMapRequest = DataMapRequestBuilder.forPath("/settings");

        putDataMapRequest.getDataMap().putBoolean("dnd", NumberManager.getInstance().getCurrentLine().getForwardingEnabled());

        putDataMapRequest.getDataMap().putBoolean("quiet", LineAccount.isQuietRingerEnabled());

        putDataMapRequest.getDataMap().putBoolean("forwardCalls", !NumberManager.getInstance().getCurrentLine().getRingerEnabled());

        // When the DND state is neither Enabled nor Disabled, "forwardSms" is left out of the
        // item.
        if (NumberManager.getInstance().getCurrentLine().getDndState() == FeatureState.Enabled) {
            putDataMapRequest.getDataMap().putBoolean("forwardSms", true);
        } else if (NumberManager.getInstance().getCurrentLine().getDndState() == FeatureState.Disabled) {
            putDataMapRequest.getDataMap().putBoolean("forwardSms", false);
        }

        PutDataRequest request = putDataMapRequest.asPutDataRequest();
        DataCalls.putDataItem(apiClient, request);
    }

    private void syncMessages() {
        DataMapRequestBuilder putDataMapRequest = DataMapRequestBuilder.forPath("/messages");
        WearDataMap dataMap = putDataMapRequest.getDataMap();
        ArrayList<String> messages = new ArrayList<>();
        for (long id : CommDatabase.getInstance().getMessageIds(lastMessageId)) {
            Message2 m = CommDatabase.getInstance().getMessage(id, NumberManager.getInstance().getActiveNumber());
            messages.add(m.toWearString());
        }
        dataMap.putStringList("messages", messages);
        PutDataRequest request = putDataMapRequest.asPutDataRequest();
        // Only this put waits on its result, through ConditionalRefreshCallback.
        DataCalls.putDataItem(apiClient, request).i(new ConditionalRefreshCallback(this));
    }

    private void syncCalls() {
        DataMapRequestBuilder putDataMapRequest = DataMapRequestBuilder.forPath("/calls");
        WearDataMap dataMap = putDataMapRequest.getDataMap();
        ArrayList<String> calls = new ArrayList<>();
        // 7 is passed through to getRecentCallRecords as its first argument.
        for (CallRecord c : CommDatabase.getInstance().getRecentCallRecords(7, NumberManager.getInstance().getActiveNumber())) {
            calls.add(c.toWearString());
        }
        dataMap.putStringList("calls", calls);
        PutDataRequest request = putDataMapRequest.asPutDataRequest();
        DataCalls.putDataItem(apiClient, request);
    }

    private void syncVoicemails() {
        DataMapRequestBuilder putDataMapRequest = DataMapRequestBuilder.forPath("/voicemail");
        WearDataMap dataMap = putDataMapRequest.getDataMap();
        ArrayList<String> voicemails = new ArrayList<>();
        for (Voicemail v : CommDatabase.getInstance().getVoicemails(NumberManager.getInstance().getActiveNumber())) {
            voicemails.add(v.toWearString());
        }
        dataMap.putStringList("voicemail", voicemails);
        PutDataRequest request = putDataMapRequest.asPutDataRequest();
        DataCalls.putDataItem(apiClient, request);
    }

    /**
     * Pushes every data path except messages, which the watch requests per thread through
     * "/messages".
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
     * Blocks on the node query, so it must not run on the main thread. It returns false when not
     * connected and true only when connected with no nodes.
     */
    public boolean isDataEmpty() {
        boolean result = false;
        if (apiClient.m()) {
            BasePendingResult getNodes = NodeCalls.getConnectedNodes(apiClient);
            CallList nodes = (CallList) getNodes.d();
            result = nodes.getNodes().isEmpty();
        }
        return result;
    }

    @Override
    public void onStart() {
        // ignored
    }

    /**
     * Undoes the registrations made in onConnected, so events stop arriving while suspended.
     */
    @Override
    public void onConnectionSuspended(int i) {
        FileLogger.logWarning("Google API Client connection suspended...");
        Line2App.unregisterEvent(this);
        WearableCalls.removeMessageListener(apiClient, this);
        DataCalls.removeListener(apiClient, this);
    }

    @Override
    public void onSuccess(Object o) {
        // ignored
    }

    /**
     * Download callback from sendAttachment. The argument is the queued Message2, and retrying
     * sends it now that it may exist.
     */
    @Override
    public void onFailure(Object o, String number) {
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
        boolean mutedNow = CallManager.getInstance().isMuted(CallManager.getInstance().getActiveCall());
        if (muted != mutedNow) {
            muted = !muted;
            BasePendingResult getNodes = NodeCalls.getConnectedNodes(apiClient);
            getNodes.i(new MuteCallCallbackAlt(this));
        }
    }

    @Subscribe
    public void onCallRecordsChanged(CallRecordsEvent call) {
        syncCalls();
    }

    @Subscribe
    public void onCallStatusChanged(CallStatusEvent status) {
        syncActiveCall();
        PhoneCall call = CallManager.getInstance().getActiveCall();
        // State 9 with no active call left means the call ended. State 5 on the active call means
        // it was answered.
        if (status.state == 9 && call == null) {
            BasePendingResult getNodes = NodeCalls.getConnectedNodes(apiClient);
            getNodes.i(new EndCallCallback(this));
        } else if (status.call.equals(call) && status.state == 5) {
            BasePendingResult getNodes = NodeCalls.getConnectedNodes(apiClient);
            getNodes.i(new AnswerCallCallback(this));
        }
        PhoneCall incoming = CallManager.getInstance().getIncomingCall();
        // State 9 on the still-incoming call means it was dismissed.
        if (status.call.equals(incoming) && status.state == 9) {
            BasePendingResult getNodes = NodeCalls.getConnectedNodes(apiClient);
            getNodes.i(new DismissCallCallback(this));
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
        // The event's threadId is compared with the watch's current thread, so messages resync
        // only for the open thread.
        if (messageEvent.threadId == lastMessageId) {
            syncMessages();
        }
    }

    @Subscribe
    public void onMessageForwardingChanged(MessageForwardingEvent forward) {
        if (forward.state != FeatureState.Unknown) {
            syncSettings();
        }
    }

    @Subscribe
    public void onMessageSent(MessageReceivedEvent messageEvent) {
        syncConversations();
        if (messageEvent.message.getThreadId() == lastMessageId) {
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

    /**
     * Registration happens only once connected, and each registration is undone in
     * onConnectionSuspended. The full sync then runs off the main thread.
     */
    @Override
    public void onConnected(Bundle bundle) {
        FileLogger.logWarning("Connected to Google API Client...");
        Line2App.registerEvent(this);
        WearableCalls.addMessageListener(apiClient, this);
        DataCalls.addListener(apiClient, this);
        Line2App.postToBackground(new RetryWhenReadyRunnable(this));
    }

    @Override
    public void onConnectionFailed(ConnectionResult connectionResult) {
        FileLogger.logWarning("Google API connection failed - " + connectionResult.toString());
    }

    @Override
    public void onComplete() {

    }
}
