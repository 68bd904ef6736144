package com.pelvatro.gcm;

import android.content.Intent;

public class InstanceIDListenerService extends com.google.android.gms.iid.InstanceIDListenerService {
    /**
     * Called if InstanceID token is updated.
     */
    @Override
    public void onTokenRefresh() {
        // Fetch the token again in the registration service.
        Intent intent = new Intent(this, RegistrationIntentService.class);
        // Reruns registration, which stores a token and resubscribes every saved topic.
        startService(intent);
    }
}
