package net.cydalio.app.cache.exceptions

/**
 * The disk cache can't be used, for the reason given.
 */
class DiskCacheNotAvailable(reason: String) : CacheException(reason)
