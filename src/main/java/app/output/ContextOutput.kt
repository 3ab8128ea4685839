package app.output

import android.content.Context

import app.assets.AssetsLoader

import java.io.InputStream

/**
 * [AssetsLoader] that reads the assets of [context].
 */
class ContextOutput(private val context: Context) : AssetsLoader {

	/**
	 * Each call opens a new stream on the asset, and the caller must close it.
	 */
	override fun open(filename: String): InputStream = context.assets.open(filename)
}
