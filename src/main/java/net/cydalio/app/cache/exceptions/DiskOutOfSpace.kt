package net.cydalio.app.cache.exceptions

/** A write to the cache failed because the disk is full (ENOSPC); the cause is the I/O error. */
class DiskOutOfSpace(cause: Throwable) : CacheException(cause)
