/*
 * Lets web content read and set the user and device identifiers and log custom events, errors and
 * locations. Every logging call goes through the shared SDK instance's event tracker and does
 * nothing unless the SDK is initialized. The identifier methods call the static facade directly,
 * without that check.
 */
package app.jsbridge;

import android.webkit.JavascriptInterface;

import app.session.log.LogEvent;
import app.analytics.FollowAnalytics;

/**
 * Javascript interface to log events.
 */
public class EventBridge {

  @JavascriptInterface public String getUserId() {
    return FollowAnalytics.getCustomerId();
  }

  @JavascriptInterface public void setUserId(final String userId) {
    FollowAnalytics.setCustomerId(userId);
  }

  @JavascriptInterface public String getDeviceId() {
    return FollowAnalytics.getDeviceId();
  }

  /**
   * Fixed values, so a page shared across platforms can branch on the platform and SDK version.
   */
  @JavascriptInterface public String getSDKPlatform() {
    return "android";
  }

  @JavascriptInterface public String getSDKVersion() {
    return "6.5.0";
  }

  /**
   * Logs an event with a name only; the overload below also attaches a value. Both use the CUSTOM
   * origin.
   */
  @JavascriptInterface public void logEvent(final String name) {
    if (FollowAnalytics.isSdkInitialized(FollowAnalytics.sdk)) FollowAnalytics.sdk.eventTracker.logNow(LogEvent.Origin.CUSTOM, name);
  }

  @JavascriptInterface public void logEvent(final String name, final String value) {
    if (FollowAnalytics.isSdkInitialized(FollowAnalytics.sdk)) FollowAnalytics.sdk.eventTracker.logWithValue(LogEvent.Origin.CUSTOM, name, value);
  }

  /**
   * Uses the same tracker calls as logEvent, with the ERROR origin so errors are classed apart
   * from custom events.
   */
  @JavascriptInterface public void logError(final String value) {
    if (FollowAnalytics.isSdkInitialized(FollowAnalytics.sdk)) FollowAnalytics.sdk.eventTracker.logNow(LogEvent.Origin.ERROR, value);
  }

  @JavascriptInterface public void logError(final String message, final String info) {
    if (FollowAnalytics.isSdkInitialized(FollowAnalytics.sdk)) FollowAnalytics.sdk.eventTracker.logWithValue(LogEvent.Origin.ERROR, message, info);
  }

  /**
   * Returns false when the SDK is not initialized. Otherwise it returns the result of
   * saveLocation. The && short-circuits, so eventTracker is never read on an uninitialized SDK.
   */
  @JavascriptInterface public boolean logLocation(final double latitude, final double longitude) {
    return FollowAnalytics.isSdkInitialized(FollowAnalytics.sdk) && FollowAnalytics.sdk.eventTracker.saveLocation(latitude, longitude);
  }
}
