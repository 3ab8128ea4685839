/*
 * Contract for applying a Config to pages: one method adds its CSS rules, the other its
 * element-hiding rules.
 */
package app.webview.inject;

import app.config.model.Config;

public interface ConfigInjector {
    void injectCss(Config config);

    void hideElements(Config config);
}
