/*
 * Keeps Compose saveable state in an in-memory ConcurrentHashMap rather than in the saved-state
 * bundle itself. Each Saver built by createSaver stores the value under its key when shouldSave
 * accepts it, and hands back only the key as the saved form. On restore, it ignores the value it
 * receives, looks the entry up under the same key in this map, passes the result to restoreEffect
 * and then returns it.
 */
package app.compose.helpers

import androidx.compose.runtime.saveable.Saver
import androidx.compose.runtime.saveable.SaverScope
import java.util.concurrent.ConcurrentHashMap

class SaveableMap(
    override val map: ConcurrentHashMap<String, Any> = ConcurrentHashMap(),
) : SaveableValueProvider, MapHolder {
    override fun <T> createSaver(key: String, restoreEffect: (T) -> Unit, shouldSave: (T) -> Boolean): Saver<T, Any> {
        return object: Saver<T, Any> {
            override fun SaverScope.save(value: T): Any {
                if (shouldSave(value)) {
                    put(key = key, value = value as Any)
                }
                // Only the key goes into saved state, so the real value exists only as long as
                // this SaveableMap instance does.
                return key
            }

            // With no value stored under the key, null is passed to restoreEffect and returned
            @Suppress("UNCHECKED_CAST")
            override fun restore(value: Any): T {
                return (this@SaveableMap[key] as T)
                    .also { restoreEffect(it) }
            }
        }
    }

    fun hasEntries() = map.isNotEmpty()

    operator fun get(key: String): Any? = MapHolder.MapAccess.get(this, key)
    fun put(key: String, value: Any) = MapHolder.MapAccess.put(this, key, value)
}
