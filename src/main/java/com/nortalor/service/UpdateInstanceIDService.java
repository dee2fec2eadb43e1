package com.nortalor.service;

import com.google.firebase.messaging.FirebaseMessagingService;
import com.google.firebase.messaging.RemoteMessage;
import com.nortalor.alchemy.utility.Storage;
import com.nortalor.notifications.SendNotifications;

/**
 * The push service: a data message goes to SendNotifications (posted, or saved for the next daily
 * alarm); a new token is stored unregistered, and the game sends it to the server at its next
 * start (FullGameActivity's callGcmService retry).
 */
public class UpdateInstanceIDService extends FirebaseMessagingService {

    @Override
    public void onMessageReceived(RemoteMessage remoteMessage) {
        SendNotifications.sendNotification(this, remoteMessage.getData());
    }

    @Override
    public void onNewToken(String token) {
        Storage.setGcmId(token);
        Storage.setGcmIdRegistered(false);
    }
}
