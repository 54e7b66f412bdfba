// Stand-in for Firebase Messaging's FirebaseMessagingService: no Firebase here, so a run delivers a push
// by calling the app's service's onMessageReceived with a RemoteMessage it made.
package com.google.firebase.messaging;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

public class FirebaseMessagingService extends Service {
    public void onMessageReceived(RemoteMessage remoteMessage) {
    }

    public void onNewToken(String token) {
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
