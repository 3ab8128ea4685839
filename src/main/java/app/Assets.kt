package app

import app.assets.AssetsLoader

/** Reads the asset [filename] as UTF-8 text. */
fun AssetsLoader.readAsset(filename: String): String =
	open(filename).bufferedReader().use { it.readText() }
