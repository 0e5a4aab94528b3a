/*
 * TimeSource backed by System.currentTimeMillis: wall-clock epoch milliseconds, which can jump.
 */
package net.cydalio.app.lib

object SystemTimeSource : TimeSource {
    override fun currentMillis(): Long {
        return System.currentTimeMillis()
    }
}
