// Stand-in for Firebase Cloud Messaging, which isn't served here: hands out one made-up push token
// per process (no Google service is contacted, so no push message ever arrives).
package com.google.firebase.messaging;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

import java.util.UUID;

public final class FirebaseMessaging {
    private static final String TOKEN = "stand-in-push-token-" + UUID.randomUUID();
    private static final FirebaseMessaging INSTANCE = new FirebaseMessaging();

    private FirebaseMessaging() {
    }

    public static FirebaseMessaging getInstance() {
        return INSTANCE;
    }

    /** An already completed task holding this process's token. */
    public Task<String> getToken() {
        return Tasks.forResult(TOKEN);
    }
}
