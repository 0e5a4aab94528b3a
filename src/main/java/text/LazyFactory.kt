package text

/**
 * [lazy] + [LazyThreadSafetyMode.NONE]
 */
inline fun <T> lazyUnsynchronized(noinline initializer: () -> T): Lazy<T> {
    // No locking; only for values first read on a single thread.
    return lazy(LazyThreadSafetyMode.NONE, initializer)
}

/**
 * [lazy] + [LazyThreadSafetyMode.PUBLICATION]
 */
inline fun <T> lazyPublication(noinline initializer: () -> T): Lazy<T> {
    // The initializer may run more than once; the first stored value wins.
    return lazy(LazyThreadSafetyMode.PUBLICATION, initializer)
}

/**
 * Builds the lazily computed values the code delegates to (`by LazyFactory.create { ... }`).
 */
object LazyFactory {
    /** A synchronized [lazy]: the initializer runs once, on first read. */
    fun <T> create(initializer: () -> T): Lazy<T> = lazy(initializer)
}
