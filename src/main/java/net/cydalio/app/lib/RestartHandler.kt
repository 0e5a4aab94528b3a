/*
 * Callback through which code requests an app restart, giving a reason.
 */
package net.cydalio.app.lib

interface RestartHandler {
    fun onRestartRequested(reason: String)
}
