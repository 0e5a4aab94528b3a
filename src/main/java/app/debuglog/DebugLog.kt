package app.debuglog

import net.cydalio.logger.Lumber

/**
 * Debug logging of several values on one line, optionally prefixed by a label.
 */
object DebugLog {
    fun logAll(vararg values: Any?, label: String = "") {
        val line = values.joinToString(", ")
        Lumber.d(if (label.isEmpty()) line else "$label: $line")
    }
}
