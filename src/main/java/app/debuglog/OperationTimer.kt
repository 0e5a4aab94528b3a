/*
 * Times an operation with the monotonic elapsed-realtime clock, logs the milliseconds after its
 * name, and returns the result.
 */
package app.debuglog

import android.os.SystemClock
import net.cydalio.logger.Lumber

object OperationTimer {
    fun <T> measure(opName: String, op: () -> T): T{
        val startStamp = SystemClock.elapsedRealtime()
        val result = op()
        Lumber.log(opName + " " + (SystemClock.elapsedRealtime() - startStamp) + " ms")

        return result
    }
}
