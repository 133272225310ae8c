// Stand-in for Firebase Cloud Messaging's FirebaseMessagingService: a plain Service with no link to
// Firebase; the host delivers push messages and new tokens by calling onMessageReceived and
// onNewToken, which subclasses override.
package com.google.firebase.messaging;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

public class FirebaseMessagingService extends Service {

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    public void onMessageReceived(RemoteMessage remoteMessage) {
    }

    public void onNewToken(String token) {
    }
}
