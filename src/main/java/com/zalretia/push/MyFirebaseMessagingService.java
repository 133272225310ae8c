/*
 * Handles Firebase Cloud Messaging callbacks for the app. A data message whose "message" field
 * equals "sync" starts a full app sync, but only while an auth token is stored. A refreshed push
 * token is handed to Push for saving.
 */
package com.zalretia.push;

import com.google.firebase.messaging.FirebaseMessagingService;
import com.google.firebase.messaging.RemoteMessage;
import com.zalretia.data.db.Db;
import com.zalretia.sync.AppSync;
import com.zalretia.util.AppLogger;

public class MyFirebaseMessagingService extends FirebaseMessagingService {

    private static final String TAG = "MyFirebaseMsgService";

    @Override
    public void onMessageReceived(RemoteMessage remoteMessage) {
        AppLogger.d(TAG, "From: " + remoteMessage.getFrom());

        // A missing "message" key yields null, and the message is then ignored.
        String message = remoteMessage.getData().get("message");
        if(message != null && message.equals("sync")) {
            startSync();
        }
    }

    /**
     * Saves a new push token unsent; MainActivity sends it to the server.
     */
    @Override
    public void onNewToken(String token) {
        new Push(this).saveToken(token);
    }

    /**
     * does a full app sync
     */
    private void startSync(){
        // A null auth token means nobody is logged in, so no sync runs and only an error is
        // logged.
        if (Db.getAuthToken() != null) {
            AppSync appSync = new AppSync(getApplicationContext());
            appSync.runAppSync();
        } else {
            AppLogger.e(TAG, "Unable to start sync user not logged in");
        }
    }

}
