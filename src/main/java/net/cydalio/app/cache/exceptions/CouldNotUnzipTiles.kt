package net.cydalio.app.cache.exceptions

/** A downloaded tiles package could not be unpacked into the cache. */
class CouldNotUnzipTiles : CacheException {
    constructor(message: String) : super(message)
    constructor(cause: Throwable) : super(cause)
}
