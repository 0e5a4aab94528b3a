package text

/**
 * Creates the lazily computed values that callers hold as [Lazy] or delegate to with `by`.
 */
object LazyFactory {
    fun <T> create(initializer: () -> T): Lazy<T> = lazy(initializer)
}
