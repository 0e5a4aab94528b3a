package app.compose.helpers

/**
 * A data class wrapper of a set, so equality is by content and Compose can treat it as stable.
 */
data class ImmutableSet<T>(
    private val items: Set<T> = emptySet(),
) {
    val size: Int get() = items.size

    operator fun contains(item: T): Boolean = items.contains(item)

    fun isNotEmpty() = items.isNotEmpty()

    fun toList(): List<T> = items.toList()
}
