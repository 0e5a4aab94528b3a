/*
 * A contract for building a Compose Saver bound to a key, with a predicate that decides what gets
 * saved and a callback that runs after a restore.
 */
package app.compose.helpers

import androidx.compose.runtime.saveable.Saver

interface SaveableValueProvider {
    fun <T> createSaver(key: String, restoreEffect: (T) -> Unit, shouldSave: (T) -> Boolean): Saver<T, Any>
}
