/*
 * Extends CacheStore with queries for its current size and maximum size.
 */
package app.cache2

interface SizedCacheStore : CacheStore {
    fun getCurrentSize(): Long

    fun getMaxSize(): Long
}
