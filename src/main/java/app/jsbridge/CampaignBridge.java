package app.jsbridge;

import android.content.SharedPreferences;
import android.text.TextUtils;
import android.webkit.JavascriptInterface;

import sdk.client.facade.api.Attributes;
import app.config2.AppConfig;
import app.config2.SdkComponents;
import ads.model.element.Campaign;
import app.session.log.EventTracker;
import app.session.log.LogEvent;
import sdk.engine.core.internal.util.Logger;
import sdk.main.SdkFacade;
import sdk.main.component.ComponentListener;

import java.util.HashMap;
import java.util.Map;

public class CampaignBridge implements ComponentListener {

  public static final Logger logger = new Logger(CampaignBridge.class);

  public EventTracker tracker;
  public CampaignHost host;

  public CampaignBridge(final CampaignHost ui) {
    host = ui;

    Attributes.register(this);
  }

  @Override public void attach(final SdkComponents sdk) { tracker = sdk.eventTracker; }

  public Campaign.Element getConfig() {
    return host.getConfig();
  }

  @JavascriptInterface public void close() {
    host.close();
  }

  @JavascriptInterface public String getData(final String key) {
    final SdkFacade.LogLevel level = SdkFacade.LogLevel.Error;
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

    final SharedPreferences prefs = AppConfig.INSTANCE.preferences;

    return prefs == null ? null : prefs.getString(campaignId + key, null);
  }

  @JavascriptInterface public void setData(final String key, final String value) {
    final SdkFacade.LogLevel level = SdkFacade.LogLevel.Error;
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

    final SharedPreferences prefs = AppConfig.INSTANCE.preferences;

    if (prefs != null) prefs.edit().putString(campaignId + key, value).apply();
  }

  @JavascriptInterface public void logAction(final String action) {
    final SdkFacade.LogLevel level = SdkFacade.LogLevel.Error;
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

    final Map<String, Object> params = new HashMap<>();

    params.put("campaign_id", campaignId);
    params.put("action", action);
    tracker0.track(LogEvent.Origin.AUTOMATIC, "FALogNameCampaignAction", params);
  }
}
