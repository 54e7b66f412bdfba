// Stand-in for Firebase Messaging's FirebaseMessaging: hands out this install's push token (made once
// per process, since there is no Firebase to issue one).
package com.google.firebase.messaging;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

import java.util.UUID;

public class FirebaseMessaging {
    private static final FirebaseMessaging INSTANCE = new FirebaseMessaging();
    /**
     * Firebase keeps it across runs; each process here makes another.
     */
    private final String token = "standin-fcm-" + UUID.randomUUID();

    public static FirebaseMessaging getInstance() {
        return INSTANCE;
    }

    public Task<String> getToken() {
        return Tasks.forResult(token);
    }
}
