package app.assets

import java.io.InputStream

/**
 * Opens files bundled in the app's assets.
 */
interface AssetsLoader {
	/**
	 * The caller owns the returned stream and must close it, as readAsset does with use.
	 */
	fun open(filename: String): InputStream
}
