/*
 * Lets a campaign's web page read and write values that belong to that campaign, log campaign
 * actions and close itself. The host supplies the campaign id and does the closing. The
 * constructor registers the bridge as a config listener, and the event tracker is filled in later
 * through onConfigUpdated. Until that happens, each data and logging call only logs an error and
 * returns. Each of those calls checks the tracker, then the campaign id, then the key or action,
 * and stops at the first one that fails. Stored values are kept apart per campaign by putting the
 * campaign id in front of the key in shared preferences.
 */
package app.jsbridge;

import android.content.SharedPreferences;
import android.text.TextUtils;
import android.webkit.JavascriptInterface;

import app.config2.AppConfig;
import app.config2.SdkComponents;
import ads.model.element.Campaign;
import app.session.log.EventTracker;
import app.session.log.LogEvent;
import app.diagnostics.Logger;
import app.analytics.FollowAnalytics;
import app.main.AnalyticsKt;
import app.prefs.ConfigListener;

import java.util.HashMap;
import java.util.Map;

public class CampaignBridge implements ConfigListener {

  public static final Logger logger = new Logger(CampaignBridge.class);

  /**
   * Null until the first config update arrives. Each method reads it once into a local variable,
   * so the check and the later use see the same reference.
   */
  public EventTracker tracker;
  public CampaignHost host;

  public CampaignBridge(final CampaignHost ui) {
    host = ui;

    // Only registers the bridge; the tracker stays null until onConfigUpdated is actually invoked.
    AnalyticsKt.notifyConfigListener(this);
  }

  /**
   * Each update replaces the tracker with the one held by the newly delivered components.
   */
  @Override public void onConfigUpdated(final SdkComponents sdk) { tracker = sdk.eventTracker; }

  /**
   * Not exposed to JavaScript; it passes the host's campaign type on to native callers.
   */
  public Campaign.CampaignType getConfig() {
    return host.getConfig();
  }

  @JavascriptInterface public void close() {
    host.close();
  }

  /**
   * Returns null when any guard fails, when preferences are not loaded, or when nothing is stored.
   * For example, campaign "42" with key "score" reads the entry "42score". The tracker is only
   * checked here as a sign that the SDK is ready; it is not used.
   */
  @JavascriptInterface public String getData(final String key) {
    final FollowAnalytics.LogLevel level = FollowAnalytics.LogLevel.Error;
    final EventTracker tracker0 = tracker;

    if (tracker0 == null) {
      logger.log("Can't get data with key \"" + key + "\" : SDK is not initialized", level);
      return null;
    }

    final String campaignId = host.getCampaignId();

    if (campaignId == null) {
      logger.log("Can't get data with key \"" + key + "\" : campaign identifier is null", level);
      return null;
    }

    if (TextUtils.isEmpty(key)) {
      logger.log("Can't get data with a null or empty key", level);
      return null;
    }

    final SharedPreferences prefs = AppConfig.INSTANCE.prefs;

    return prefs == null ? null : prefs.getString(campaignId + key, null);
  }

  /**
   * Uses the same guards and the same campaign-prefixed key as getData, so a value written here is
   * read back there. Per the SharedPreferences contract, a null value removes the entry. apply()
   * writes asynchronously.
   */
  @JavascriptInterface public void setData(final String key, final String value) {
    final FollowAnalytics.LogLevel level = FollowAnalytics.LogLevel.Error;
    final EventTracker tracker0 = tracker;

    if (tracker0 == null) {
      logger.log("Can't set data with key \"" + key + "\" and value " +
                     "\"" + value + "\" : SDK is not initialized",
                 level);
      return;
    }

    final String campaignId = host.getCampaignId();

    if (campaignId == null) {
      logger.log("Can't set data with key \"" + key + "\" and value \"" + value +
                     "\" : campaign identifier is null",
                 level);
      return;
    }

    if (TextUtils.isEmpty(key)) {
      logger.log("Can't set data with a null or empty key", level);
      return;
    }

    final SharedPreferences prefs = AppConfig.INSTANCE.prefs;

    // When preferences are not loaded, the value is dropped without any log message.
    if (prefs != null) prefs.edit().putString(campaignId + key, value).apply();
  }

  @JavascriptInterface public void logAction(final String action) {
    final FollowAnalytics.LogLevel level = FollowAnalytics.LogLevel.Error;
    final EventTracker tracker0 = tracker;

    if (tracker0 == null) {
      logger.log("Can't log action \"" + action + "\" : SDK is not initialized", level);
      return;
    }

    final String campaignId = host.getCampaignId();

    if (campaignId == null) {
      logger.log("Can't log action \"" + action + "\" : campaign identifier is null", level);
      return;
    }

    if (TextUtils.isEmpty(action)) {
      logger.log("Can't log a null or empty action", level);
      return;
    }

    // The event carries both the campaign id and the action name, so actions from different
    // campaigns can be told apart.
    final Map<String, Object> params = new HashMap<>();

    params.put("campaign_id", campaignId);
    params.put("action", action);
    tracker0.logWithMap(LogEvent.Origin.AUTOMATIC, "FALogNameCampaignAction", params);
  }
}
