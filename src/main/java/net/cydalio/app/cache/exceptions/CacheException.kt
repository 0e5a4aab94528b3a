package net.cydalio.app.cache.exceptions

import java.io.IOException

/**
 * A failure of the file cache; the subclasses name the causes that callers tell apart.
 */
open class CacheException : IOException {
    constructor(message: String) : super(message)
    constructor(cause: Throwable) : super(cause)
}
