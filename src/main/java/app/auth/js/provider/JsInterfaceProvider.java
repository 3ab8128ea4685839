package app.auth.js.provider;

import app.config.model.Config;
import app.injection.provider.TokenProvider;

/**
 * Builds the objects that each section's WebView exposes to the page under their token.
 */
public interface JsInterfaceProvider {

    /**
     * The interface behind window.FABuild.internal: the login form selectors of the config and
     * the hand-over of typed credentials.
     */
    TokenProvider createInterface(Config config);

    /**
     * The interface behind the public window.FABuild API.
     */
    TokenProvider createExportedInterface();
}
