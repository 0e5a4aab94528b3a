package app.photos.ui

/**
 * Adds item to the set unless the set already holds limit items; returns a new set.
 */
internal fun <T> Set<T>.addWithLimit(item: T, limit: Int): Set<T> = if (size >= limit) this else this + item
