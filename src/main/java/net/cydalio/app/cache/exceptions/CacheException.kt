package net.cydalio.app.cache.exceptions

import java.io.IOException

/**
 * A failure of the file cache. The subclasses name the failures that callers tell apart (no disk
 * cache, disk full, tiles that could not be unzipped); anything else is a plain CacheException.
 */
open class CacheException : IOException {
    constructor(message: String) : super(message)
    constructor(cause: Throwable) : super(cause)
    constructor(message: String, cause: Throwable) : super(message, cause)
}
