/*
 * Declares a two-method callback for start and stop events.
 */
package app.compose.ui

interface LifecycleStartListener {
    fun onStart()
    fun onStop()
}
