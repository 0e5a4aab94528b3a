/*
 * Declares a string-keyed cache with typed reads, compute-if-absent, removal and clearing.
 */
package app.cache2

interface KeyValueCache {
    fun <D : Any> put(key: String, value: D, clearOnSignOut: Boolean = false)

    operator fun <D> get(key: String): D?

    fun <D : Any> getOrPut(key: String, defaultValue: () -> D, clearOnSignOut: Boolean = false): D

    fun <D> remove(key: String): D?

    fun clear()
}
