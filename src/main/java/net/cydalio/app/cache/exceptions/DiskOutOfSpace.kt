package net.cydalio.app.cache.exceptions

/**
 * The device has no room left to write a cache file.
 */
class DiskOutOfSpace(cause: Throwable) : CacheException(cause)
