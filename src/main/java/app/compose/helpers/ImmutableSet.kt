package app.compose.helpers

import androidx.compose.runtime.saveable.Saver

/**
 * A data class wrapper over a set, so equality is by content. Compose can treat it as stable where
 * a bare Set is not.
 */
data class ImmutableSet<T>(
    private val items: Set<T> = emptySet(),
) : Set<T> by items {
    companion object {
        /**
         * Saves the given current set, not the remembered value, and hands a restored set to
         * onRestore.
         */
        fun <T> saver(current: ImmutableSet<T>, onRestore: (ImmutableSet<T>) -> Unit): Saver<ImmutableSet<T>, Any> =
            Saver(
                save = { ArrayList(current) },
                restore = { saved ->
                    @Suppress("UNCHECKED_CAST")
                    ImmutableSet((saved as List<T>).toSet()).also(onRestore)
                },
            )
    }
}
