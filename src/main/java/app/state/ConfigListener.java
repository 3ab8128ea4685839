/*
 * Callback for receiving a new app configuration.
 */
package app.state;

import app.config.model.Config;

public interface ConfigListener {
    void onConfigChanged(Config config);
}
