/*
 * Logs a Throwable reporting that a component was null.
 */
package net.cydalio.app.lib

import net.cydalio.logger.Lumber

fun logNullComponent() {
    Lumber.logIt(Throwable("Component cannot be null"))
}
