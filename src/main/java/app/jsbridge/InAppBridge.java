package app.jsbridge;

import android.webkit.JavascriptInterface;

import sdk.engine.core.internal.inbox.InboxManager;
import sdk.engine.core.internal.inbox.InboxMessage;
import app.inapp.network.InboxJsonConverter;
import sdk.main.SdkFacade;

import org.json.JSONObject;

public class InAppBridge {

  @JavascriptInterface public String getAll() {
    return InboxJsonConverter.toJsonArray(SdkFacade.isSdkInitialized(SdkFacade.sdk)
                                              ? SdkFacade.sdk.inbox.repository.query("filter_in_app")
                                              : null).toString();
  }

  @JavascriptInterface public String get(final String id) {
    final InboxMessage message = SdkFacade.isSdkInitialized(SdkFacade.sdk) ? SdkFacade.sdk.inbox.get(id) : null;

    String json = null;

    if (message != null) {
      final JSONObject obj = InboxJsonConverter.toJsonObject(message);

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
