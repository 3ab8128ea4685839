package app.webview.links

import app.config.model.Config

/**
 * Hands a loaded config to the navigator's binder.
 */
class TabCallback(private val navigator: TabNavigator) : (Config) -> Unit {
    /**
     * Passes every loaded config straight to navigator.binder.
     */
    override fun invoke(config: Config) {
        navigator.binder.setConfig(config)
    }
}
