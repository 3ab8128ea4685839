/*
 * Opens the private shared-preferences file for configuration through the application context and
 * exposes it as prefs. The config argument is only checked for null.
 */
package app.prefs;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.Objects;

import app.analytics.FollowAnalytics.Config;

/** Holds the configuration shared preferences. */
public final class PreferenceStore
{
    public SharedPreferences prefs;

    public PreferenceStore(Context context, Config config)
    {
        Context appContext = context.getApplicationContext();
        final String PREFS_ID = "followanalytics.configuration";
        // SettingsStore opens this same file name, so both classes work on one preferences file.
        prefs = appContext.getSharedPreferences(PREFS_ID, Context.MODE_PRIVATE);

        // A null config fails with NullPointerException, but only after the preferences have been
        // opened.
        Objects.requireNonNull(config);
    }
}
