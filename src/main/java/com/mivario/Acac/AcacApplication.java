package com.mivario.Acac;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import app.analytics.AnalyticsSdk;
import app.sdk.core.internal.SdkCore;
import app.sdk.core.internal.logging.Logger;
import app.web.script.runtime.SdkHolder;
import com.mivario.mobile.framework.FollowAnalyticsApplication;

/**
 * Runs the framework setup in super.onCreate() first, then creates the analytics SDK with this
 * package's Config.
 */
public final class AcacApplication extends FollowAnalyticsApplication {

  @Override
  public void onCreate() {
    super.onCreate();
    Context context = getApplicationContext();
    AnalyticsSdk.Configuration config = new Config();
    AnalyticsSdk.LogLevel level = AnalyticsSdk.LogLevel.Error;

    // The analytics SDK is created only once per process.
    synchronized (AnalyticsSdk.class) {
      if (context == null) {
        AnalyticsSdk.logger.log("Context must not be null", level);
        AnalyticsSdk.logger.log("Initialisation of FollowAnalytics SDK failed.", level);
      } else if (AnalyticsSdk.sdk != null) {
        AnalyticsSdk.logger.log("FollowAnalytics SDK already initialised.", level);
      } else {
        // Logger callbacks are posted to the main thread, and the logger needs the config before
        // load() runs.
        Looper mainLooper = context.getMainLooper();
        Logger.handler = new Handler(mainLooper);
        Logger.config = config;
        Logger.verbose = false;
        config.load(context);
        // The SDK object is created only when the loaded config validates; otherwise sdk stays
        // null and later isInitialized checks skip push handling.
        if (config.isValid()) {
          // Both holders point at the same SdkCore instance, so the script runtime and the
          // analytics API share one SDK.
          SdkHolder.sdk = AnalyticsSdk.sdk = new SdkCore(context.getApplicationContext(), config);
          AnalyticsSdk.finishInitialization(context.getApplicationContext(), config);
        } else {
          AnalyticsSdk.logger.log("Initialisation of FollowAnalytics SDK failed.", level);
        }
      }
    }
  }
}
