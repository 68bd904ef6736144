package com.google.android.gms.gcm;

import android.app.Service;
import android.content.Intent;
import android.os.Bundle;
import android.os.IBinder;

/**
 * Stand-in for Google Play services GcmListenerService (com.google.android.gms:play-services-gcm).
 * An incoming message is an Intent whose extras are the data, with the sender in the extra "from";
 * it is delivered to onMessageReceived(from, data).
 */
public class GcmListenerService extends Service {

    public void onMessageReceived(String from, Bundle data) {
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        Bundle data = intent == null ? null : intent.getExtras();
        String from = null;
        if (data != null) {
            from = data.getString("from");
            data.remove("from");
        }
        onMessageReceived(from, data);
        stopSelf(startId);
        return START_NOT_STICKY;
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
