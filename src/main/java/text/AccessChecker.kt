package text

/**
 * Unchecked cast: a wrong T fails later, where the value is used.
 */
inline fun <T> Any.cast(): T {
    return this as T
}

inline fun Any?.isNotNull(): Boolean {
    return this.isNull().not()
}

inline fun Any?.isNull(): Boolean {
    return this == null
}

inline fun <T> T.applyIf(condition: Boolean, block: T.() -> T) : T {
    return if (condition) block(this) else this
}
