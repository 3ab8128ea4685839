package app.jsbridge;

import android.webkit.JavascriptInterface;

import sdk.client.facade.api.Attributes;
import sdk.engine.core.internal.inbox.InboxManager;
import app.inapp.network.InboxJsonConverter;
import sdk.main.SdkFacade;

import org.json.JSONObject;

/**
 * Javascript interface to perform notification operations.
 */
public class NotificationBridge {

  @JavascriptInterface public String getAll() {
    return InboxJsonConverter.toJsonArray(SdkFacade.isSdkInitialized(SdkFacade.sdk)
                                              ? SdkFacade.sdk.inbox.repository.query("filter_notification")
                                              : null).toString();
  }

  @JavascriptInterface public String get(final String id) {
    final SdkFacade.NotificationData notif = Attributes.parseNotification(id);

    String json = null;

    if (notif != null) {
      final JSONObject obj = InboxJsonConverter.toJsonObject(Attributes.parseNotification(id));

      if (obj != null) json = obj.toString();
    }

    return json;
  }

  @JavascriptInterface public void markAsRead(final String... ids) {
    if (SdkFacade.isSdkInitialized(SdkFacade.sdk)) SdkFacade.sdk.inbox.markAsRead(ids);
  }

  @JavascriptInterface public void markAsUnread(final String... ids) {
    if (SdkFacade.isSdkInitialized(SdkFacade.sdk)) {
      final InboxManager inbox = SdkFacade.sdk.inbox;

      if (ids != null && ids.length != 0) inbox.repository.updateReadStatus(-1, ids);
    }
  }

  @JavascriptInterface public void delete(final String... ids) {
    if (SdkFacade.isSdkInitialized(SdkFacade.sdk)) SdkFacade.sdk.inbox.delete(ids);
  }
}
