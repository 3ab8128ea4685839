package app.prefs;

import app.core.Configuration;

public interface ConfigListener
{
    void onConfigUpdated(Configuration config);
}// ConfigListener
