/*
 * Builds a multi-line text report of an SDK configuration for logging: whether an API key is set,
 * the server address, the environment, the background limit, the two archive flags and whether the
 * notification drawable exists. It only reads its inputs and stores nothing.
 */
package app.util;

import android.content.Context;

import app.analytics.FollowAnalytics;
import app.diagnostics.Logger;

/**
 * Describes the SDK setup that FollowAnalytics.start logs once initialised: the configuration
 * in use and whether the notification icon resource is present.
 */
public final class SetupChecker {
    public static final Logger logger = new Logger(SetupChecker.class);

    private SetupChecker() {
    }

    public static String describe(Context context, FollowAnalytics.Config config) {
        // getIdentifier returns 0 when the app's package has no drawable of that name, so a
        // missing icon gives false rather than an exception.
        boolean hasIcon = context.getResources().getIdentifier("ic_fa_notification", "drawable", context.getPackageName()) != 0;
        // A key made only of whitespace counts as not set because of trim(). Environment and
        // domain are joined with no separator, so any dot must already be part of one of them.
        return "Api key set : " + (config.apiKey != null && config.apiKey.trim().length() > 0)
                + "\nServer : " + config.protocol + "://" + config.environment + config.domain
                + "\nEnvironment : " + config.environmentType.value
                + "\nMax background seconds : " + config.maxBackgroundSeconds
                + "\nPush message archive : " + config.pushArchiveEnabled
                + "\nInApp message archive : " + config.inAppEnabled
                + "\nNotification icon ic_fa_notification : " + (hasIcon ? "found" : "missing, the app icon is used");
    }
}
