/*
 * Opens the configuration preferences file and reads the opt-out flag into optedIn once, at
 * construction.
 */
package app.prefs;

import android.content.Context;
import android.content.SharedPreferences;

import app.analytics.FollowAnalytics.Config;

public class SettingsStore
{
    public SharedPreferences prefs;
    public boolean optedIn;

    public SettingsStore(Context context, Config config)
    {
        Context appContext = context.getApplicationContext();
        final String PREFS_ID = "followanalytics.configuration";
        prefs = appContext.getSharedPreferences(PREFS_ID, Context.MODE_PRIVATE);

        // optOut
        final String PREFS_OPT_OUT = "followanalytics.configuration.optout";
        // When the key is absent the value falls back to config.autoSessionEnabled; the stored
        // value is not read again after construction.
        optedIn = prefs.getBoolean(PREFS_OPT_OUT, config.autoSessionEnabled);
    }
}
