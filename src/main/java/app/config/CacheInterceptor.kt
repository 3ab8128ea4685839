package app.config

import java.io.IOException

import okhttp3.CacheControl
import okhttp3.Interceptor
import okhttp3.Response

/**
 * Serves the config request from the client's disk cache when the network fails, so that the
 * last remote config that was fetched is still used offline.
 */
class CacheInterceptor : Interceptor {

	/**
	 * Only an IOException from the network call leads to the cache retry; other exceptions pass
	 * through.
	 */
	override fun intercept(chain: Interceptor.Chain): Response {
		val request = chain.request()
		return try {
			chain.proceed(request)
		} catch (e: IOException) {
			// With nothing cached OkHttp answers 504; the network error is then the one reported.
			val cached = chain.proceed(request.newBuilder().cacheControl(CacheControl.FORCE_CACHE).build())
			if (!cached.isSuccessful) {
				// Closed before rethrowing, so the failed cache response does not hold its body
				// open.
				cached.close()
				throw e
			}
			cached
		}
	}
}
