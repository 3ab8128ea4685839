package app.core.network.cache

/** The name MainActivity uses for the login listener that keeps the analytics customer id. */
typealias CacheController = app.login.UserLoginListener
