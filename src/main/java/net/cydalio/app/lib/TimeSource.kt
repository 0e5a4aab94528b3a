package net.cydalio.app.lib

/**
 * An abstraction of the system time.
 */
interface TimeSource {
    /**
     * Current time in milliseconds; lets callers supply a fixed clock instead of the system one.
     */
    fun currentMillis(): Long
}
