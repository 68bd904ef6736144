/*
 * Obtains the GCM registration token on the IntentService worker thread and stores it in user
 * preferences, resubscribing the saved topics whenever a token is stored. With no stored token,
 * fetchToken resets the instance ID before asking for a token; with one stored, a token is
 * requested again and overwrites it. IOExceptions and other exceptions are logged and not
 * rethrown.
 */
package com.pelvatro.gcm;

import android.app.IntentService;
import android.content.Intent;

import com.gartario.util.logging.Log2;
import com.pelvatro.PelvaTroApplication;
import com.pelvatro.R;
import com.pelvatro.gcm.topic.TopicSubscriptions;
import com.pelvatro.preferences.UserPreferences;
import com.google.android.gms.iid.InstanceID;

import java.io.IOException;

public class RegistrationIntentService extends IntentService {

  public RegistrationIntentService() {
    super("RegistrationIntentService");
  }

  @Override
  protected void onHandleIntent(Intent intent) {
    try {
      String token;
      // The stored id is null here, so fetchToken also saves the token and resyncs the topics.
      if (UserPreferences.getGcmId() == null) {
        token = fetchToken();
      } else {
        token = InstanceID.getInstance(PelvaTroApplication.getInstance()).getToken(PelvaTroApplication.getInstance().getString(R.string.gcm_defaultSenderId),
                "GCM");
        UserPreferences.create().setGcmId(token).apply();

        // subscribe to topics, if needed
        TopicSubscriptions.resyncAll();
      }

      Log2.debug("[GCM] Registration Token: %s", token);

      sendTokenToServer(token);
    } catch (IOException e) {
      Log2.logException(e);
      if (e.getMessage() != null &&
              !e.getMessage().contains("SERVICE_NOT_AVAILABLE") &&
              !e.getMessage().contains("TIMEOUT") &&
              !e.getMessage().contains("RETRY_LATER") &&
              !e.getMessage().contains("MISSING_INSTANCEID_SERVICE") &&
              !e.getMessage().contains("PHONE_REGISTRATION_ERROR") &&
              e.getMessage().contains("AUTHENTICATION_FAILED")) {
      }
    } catch (Exception e) {
      Log2.logException(e);
    }
  }

  /**
   * Returns the stored token without any network call when one exists. Only when none is stored
   * does it delete the instance ID, request a fresh token, save it and resync topics; either of
   * those steps may throw IOException.
   */
  public static String fetchToken() throws IOException {
    InstanceID instanceID = InstanceID.getInstance(PelvaTroApplication.getInstance());
    String oldToken = UserPreferences.getGcmId();

    Log2.debug("[GCM] Old token: %s", oldToken);

    String token = null;

    String senderId = PelvaTroApplication.getInstance().getString(R.string.gcm_defaultSenderId);
    if (oldToken == null) {
      instanceID.deleteInstanceID();
      token = instanceID.getToken(senderId, "GCM");
      Log2.debug("[GCM] NEW token: %s", token);
      UserPreferences.create().setGcmId(token).apply();

      // subscribe to topics, if needed
      TopicSubscriptions.resyncAll();
    } else {
      token = oldToken;
    }

    return token;
  }

  private void sendTokenToServer(String token) {

  }
}
