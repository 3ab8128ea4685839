package app.jsbridge;

import android.webkit.JavascriptInterface;

import app.session.log.LogEvent;
import sdk.main.SdkFacade;

/**
 * Javascript interface to log events.
 */
public class EventBridge {

  @JavascriptInterface public String getUserId() {
    return SdkFacade.getCustomerId();
  }

  @JavascriptInterface public void setUserId(final String userId) {
    SdkFacade.setCustomerId(userId);
  }

  @JavascriptInterface public String getDeviceId() {
    return SdkFacade.getDeviceId();
  }

  @JavascriptInterface public String getSDKPlatform() {
    return "android";
  }

  @JavascriptInterface public String getSDKVersion() {
    return "6.5.0";
  }

  @JavascriptInterface public void logEvent(final String name) {
    if (SdkFacade.isSdkInitialized(SdkFacade.sdk)) SdkFacade.sdk.eventTracker.log(LogEvent.Origin.CUSTOM, name);
  }

  @JavascriptInterface public void logEvent(final String name, final String value) {
    if (SdkFacade.isSdkInitialized(SdkFacade.sdk)) SdkFacade.sdk.eventTracker.logValue(LogEvent.Origin.CUSTOM, name, value);
  }

  @JavascriptInterface public void logError(final String value) {
    if (SdkFacade.isSdkInitialized(SdkFacade.sdk)) SdkFacade.sdk.eventTracker.log(LogEvent.Origin.ERROR, value);
  }

  @JavascriptInterface public void logError(final String message, final String info) {
    if (SdkFacade.isSdkInitialized(SdkFacade.sdk)) SdkFacade.sdk.eventTracker.logValue(LogEvent.Origin.ERROR, message, info);
  }

  @JavascriptInterface public boolean logLocation(final double latitude, final double longitude) {
    return SdkFacade.isSdkInitialized(SdkFacade.sdk) && SdkFacade.sdk.eventTracker.logLocation(latitude, longitude);
  }
}
