package com.mivario.Acac;

import app.analytics.AnalyticsSdk;

public final class Config extends AnalyticsSdk.Configuration {

  /**
   * The API key is set at construction, before load() runs.
   */
  public Config() {
    apiKey = "YOUR_API_KEY";
  }
}
