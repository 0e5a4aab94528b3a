/*
 * TimeSource reading the system wall clock in epoch milliseconds.
 */
package net.cydalio.app.lib

class SystemClock2: TimeSource {
    override fun currentMillis(): Long { return System.currentTimeMillis() }
}
