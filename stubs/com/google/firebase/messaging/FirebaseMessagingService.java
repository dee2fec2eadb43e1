// Stand-in for Firebase Cloud Messaging's FirebaseMessagingService (not served by Maven Central):
// there is no push service here, so nothing delivers messages or tokens by itself; whoever plays
// the push service (a test) calls onMessageReceived and onNewToken on the started service.
package com.google.firebase.messaging;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

public abstract class FirebaseMessagingService extends Service {

    /** A data message for this device or one of its topics. */
    public void onMessageReceived(RemoteMessage remoteMessage) {
    }

    /** A new registration token for this install. */
    public void onNewToken(String token) {
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
