package app.config

import app.config.model.Config

/**
 * Loads the app [Config] named by [filename] and hands it to [listener] on the main thread.
 */
interface ConfigLoader {
	/**
	 * The listener may update views directly, since it runs on the main thread.
	 */
	fun getConfig(filename: String, listener: (config: Config) -> Unit)
}
