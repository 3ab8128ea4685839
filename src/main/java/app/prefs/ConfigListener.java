/*
 * Callback interface that receives an SdkComponents value through onConfigUpdated.
 */
package app.prefs;

import app.config2.SdkComponents;

public interface ConfigListener
{
    void onConfigUpdated(SdkComponents config);
}// ConfigListener
