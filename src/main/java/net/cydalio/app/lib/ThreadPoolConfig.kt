/*
 * Holds pool constants. processorCount is read once, when the object is first used.
 */
package net.cydalio.app.lib

import java.util.regex.Pattern

object ThreadPoolConfig {
    val emptyPattern: Pattern = Pattern.compile("")
    val processorCount: Int = Runtime.getRuntime().availableProcessors()
    const val poolSize = 8
}
