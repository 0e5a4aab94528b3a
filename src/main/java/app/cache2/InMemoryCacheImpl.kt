/*
 * Keeps arbitrary values in a concurrent map keyed by string. A separate ordered set records the
 * keys flagged clearOnSignOut. put and getOrPut add flagged keys to that set under its lock. clear
 * removes only those registered keys from the map and empties the set, leaving unflagged entries
 * in place.
 */
package app.cache2

import java.util.concurrent.ConcurrentHashMap

class InMemoryCacheImpl : KeyValueCache {
    private val values = ConcurrentHashMap<String, Any>()
    private val signOutKeys by lazy {
        LinkedHashSet<String>()
    }

    override fun <D : Any> put(key: String, value: D, clearOnSignOut: Boolean) {
        values[key] = value
        if (clearOnSignOut) {
            synchronized(signOutKeys) {
                signOutKeys.add(key)
            }
        }
    }

    @Suppress("UNCHECKED_CAST")
    override operator fun <D> get(key: String): D? = values[key] as D?

    override fun <D : Any> getOrPut(key: String, defaultValue: () -> D, clearOnSignOut: Boolean): D {
        if (clearOnSignOut) {
            synchronized(signOutKeys) {
                signOutKeys.add(key)
            }
        }
        // The cast is unchecked, so a stored value of a different type than D only fails where the
        // caller uses the result.
        @Suppress("UNCHECKED_CAST")
        return values.getOrPut(key) {
            defaultValue()
        } as D
    }

    override fun <D> remove(key: String): D? {
        @Suppress("UNCHECKED_CAST")
        return values.remove(key) as D?
    }

    /**
     * Keys already removed through remove stay in the set until this runs, and removing them again
     * does nothing.
     */
    override fun clear() {
        synchronized(signOutKeys) {
            signOutKeys.forEach { key ->
                remove<Any>(key)
            }
            signOutKeys.clear()
        }
    }
}
