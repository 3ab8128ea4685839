/*
 * Sets apiKey in the constructor; every other setting comes from FollowAnalytics.Config.
 */
package com.mivario.Acac;

import app.analytics.FollowAnalytics;

public final class Config extends FollowAnalytics.Config {

  public Config() {
    apiKey = "YOUR_API_KEY";
  }
}
