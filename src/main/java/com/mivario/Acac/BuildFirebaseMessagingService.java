/*
 * Passes Firebase push messages and refreshed tokens to the analytics SDK, and drops both after
 * logging while the SDK is not initialised.
 */
package com.mivario.Acac;

import android.util.Log;

import com.google.firebase.messaging.FirebaseMessagingService;
import com.google.firebase.messaging.RemoteMessage;

import app.analytics.FollowAnalytics;
import app.push.PushData;

public final class BuildFirebaseMessagingService extends FirebaseMessagingService {

  @Override
  public void onMessageReceived(RemoteMessage remoteMessage) {
    // Only the "message" data entry is read; it is null when the entry is absent, and a null parse
    // result shows nothing.
    String payload = remoteMessage.getData().get("message");
    FollowAnalytics.logger.debug("Payload " + payload);

    if (FollowAnalytics.isSdkInitialized(FollowAnalytics.sdk)) {
      PushData pushPayload = PushData.parse(payload);
      if (pushPayload != null)
        FollowAnalytics.sdk.notificationBuilder.show(pushPayload, false);
    }
  }

  @Override
  public void onNewToken(String token) {
    Log.i("Firebase", "onNewToken: " + token);
    if (FollowAnalytics.isSdkInitialized(FollowAnalytics.sdk))
      FollowAnalytics.sdk.sessionManager.sendFcmToken(token);

  }
}
