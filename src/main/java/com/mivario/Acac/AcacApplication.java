/*
 * Initialises the analytics SDK once per process, after the parent Application has set up
 * dependency injection. Under a lock on FollowAnalytics.class it logs and stops when the context
 * is missing or an SDK already exists. Otherwise it prepares the diagnostics Logger, loads and
 * validates the configuration, then creates and starts the SDK.
 */
package com.mivario.Acac;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import app.analytics.FollowAnalytics;
import app.config2.SdkComponents;
import app.diagnostics.Logger;
import app.main.AnalyticsKt;
import com.mivario.mobile.framework.FollowAnalyticsApplication;

public final class AcacApplication extends FollowAnalyticsApplication {

  @Override
  public void onCreate() {
    // Runs the parent's container setup first, so it is ready before the SDK starts.
    super.onCreate();
    Context context = getApplicationContext();
    FollowAnalytics.Config config = new Config();
    FollowAnalytics.LogLevel level = FollowAnalytics.LogLevel.Error;

    // The analytics SDK is created only once per process.
    synchronized (FollowAnalytics.class) {
      if (context == null) {
        FollowAnalytics.logger.log("Context must not be null", level);
        FollowAnalytics.logger.log("Initialisation of FollowAnalytics SDK failed.", level);
      } else if (FollowAnalytics.sdk != null) {
        FollowAnalytics.logger.log("FollowAnalytics SDK already initialised.", level);
      } else {
        Looper mainLooper = context.getMainLooper();
        Logger.handler = new Handler(mainLooper);
        Logger.config = config;
        Logger.verbose = false;
        // Manifest settings are loaded before validate(), so they are part of the check.
        config.loadManifestSettings(context);
        if (config.validate()) {
          AnalyticsKt.analyticsInstance = FollowAnalytics.sdk = new SdkComponents(context.getApplicationContext(), config);
          FollowAnalytics.start(context.getApplicationContext(), config);
        } else {
          FollowAnalytics.logger.log("Initialisation of FollowAnalytics SDK failed.", level);
        }
      }
    }
  }
}
