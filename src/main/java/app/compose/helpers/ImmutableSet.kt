package app.compose.helpers

/**
 * A read-only set that Compose can treat as stable, the set counterpart of [ImmutableList].
 */
data class ImmutableSet<T>(
    private val items: Set<T> = emptySet(),
) : Set<T> by items
