package com.mivario.Acac;

import android.util.Log;

import com.google.firebase.messaging.FirebaseMessagingService;
import com.google.firebase.messaging.RemoteMessage;

import app.analytics.AnalyticsSdk;
import app.sdk.core.internal.push.PushPayload;

public final class BuildFirebaseMessagingService extends FirebaseMessagingService {

  @Override
  public void onMessageReceived(RemoteMessage remoteMessage) {
    // The push body is read from the "message" data key, and it may be null when the key is
    // absent.
    String payload = remoteMessage.getData().get("message");
    AnalyticsSdk.logger.debug("Payload " + payload);

    // Messages that arrive before the SDK is initialised are dropped without being handled.
    if (AnalyticsSdk.isInitialized(AnalyticsSdk.sdk)) {
      PushPayload pushPayload = PushPayload.parse(payload);
      // A payload that does not parse is ignored.
      if (pushPayload != null)
        AnalyticsSdk.sdk.pushApi.handle(pushPayload, false);
    }
  }

  @Override
  public void g(String token) {
    Log.i("Firebase", "onNewToken: " + token);
    // A token that arrives before initialisation is only logged and is not sent to the SDK.
    if (AnalyticsSdk.isInitialized(AnalyticsSdk.sdk))
      AnalyticsSdk.sdk.deviceApi.setPushToken(token);

  }
}
