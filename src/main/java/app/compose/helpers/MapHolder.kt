/*
 * An interface for types backed by a concurrent String-keyed map; MapAccess provides shared get
 * and put helpers that work on that map directly.
 */
package app.compose.helpers

import java.util.concurrent.ConcurrentHashMap

interface MapHolder {
    val map: ConcurrentHashMap<String, Any>

    object MapAccess {
        fun get(map: MapHolder, key: String): Any? {
            return map.map[key]
        }

        fun put(map: MapHolder, key: String, value: Any) {
            map.map[key] = value
        }
    }
}
