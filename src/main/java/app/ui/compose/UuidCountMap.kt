/*
 * UuidCountMap wraps a read-only map by delegation and adds pair-list and empty constructors;
 * equality compares the wrapped map.
 */
package app.ui.compose

data class UuidCountMap<K: Any, V: Any> (
    private val internalMap: Map<K, V>,
) : Map<K, V> by internalMap {

    constructor(vararg entries: Pair<K, V>) : this(entries.toMap())

    companion object Factory {
        fun <K: Any, V: Any> empty() = UuidCountMap<K, V>(mapOf())
    }
}
