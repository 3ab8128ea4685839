/*
 * Loads a Config by parsing a bundled JSON asset, then fetching the JSON at the URL that config
 * names, and keeps the remote one only when its configVersion is higher. Both parses run on the IO
 * dispatcher; the listener is invoked on the main dispatcher. Any remote failure falls back to the
 * local config.
 */
package app.config

import android.content.Context

import app.assets.AssetsLoader

import app.config.model.Config

import app.config.parse.toConfig

import app.readAsset

import com.google.gson.JsonParser

import java.io.File
import java.io.IOException

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

import okhttp3.Cache
import okhttp3.OkHttpClient
import okhttp3.Request

import util.logging.Logger

/**
 * A manager class that handles retrieval of [Config] from both its remote URL and the local assets.
 */
internal class ConfigManager(private val appContext: Context, private val assetsLoader: AssetsLoader) : ConfigLoader {

	override fun getConfig(filename: String, listener: (config: Config) -> Unit) {
		GlobalScope.launch(Dispatchers.Main) {

			// Local parse errors are not caught here, so the coroutine fails and the listener is
			// never invoked.
			val localConfig = withContext(Dispatchers.IO) {
				JsonParser().parse(assetsLoader.readAsset(filename = filename)).asJsonObject.toConfig()
			}

			// Test if remote is better than local
			val config = withContext(Dispatchers.IO) {
				val remoteConfig = try {
					parseRemoteConfig(localConfig.configFileUrl)
				} catch (e: Exception) {
					Logger.log("ConfigManager - Parsing remote config failed with $e")
					null
				}
				return@withContext when {
					remoteConfig == null -> {
						Logger.log("ConfigManager - Using local config")
						localConfig
					}
					// For example, local 3 and remote 4 selects remote; equal versions keep local.
					localConfig.configVersion < remoteConfig.configVersion -> {
						Logger.log("ConfigManager - Using remote config")
						remoteConfig
					}
					else -> {
						Logger.log("ConfigManager - Using local config")
						localConfig
					}
				}
			}

			listener.invoke(config)
		}
	}

	private fun parseRemoteConfig(url: String): Config {
		val request = Request.Builder()
			.url(url)
			.build()

		// 1 MiB disk cache
		val client = OkHttpClient.Builder()
			.addInterceptor(CacheInterceptor())
			.cache(Cache(File(appContext.cacheDir, "config-cache"), 1048576L))
			.build()

		// execute() blocks, which is why callers run this inside the IO context.
		val response = client.newCall(request).execute()

		val text = response.body?.string()

		return if (response.isSuccessful && response.body != null) {
			JsonParser().parse(text).asJsonObject.toConfig()
		} else {
			throw IOException("ConfigManager - Request for remote config failed")
		}
	}

}
