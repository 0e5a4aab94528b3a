package app.compose.helpers

/**
 * A data class wrapper over a set, so equality is by content. Compose can treat it as stable where
 * a bare Set is not.
 */
data class ImmutableSet<T>(
    private val items: Set<T> = emptySet(),
) : Set<T> by items
