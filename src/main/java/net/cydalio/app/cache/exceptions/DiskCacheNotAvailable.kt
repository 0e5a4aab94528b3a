package net.cydalio.app.cache.exceptions

/** The cache directory cannot be used (no external storage, not writable); the text says why. */
class DiskCacheNotAvailable(reason: String) : CacheException(reason)
