/*
 * Start and stop callbacks for an object with a two-phase lifecycle.
 */
package app.listitems

interface LifecycleListener {
    fun start()

    fun stop()
}
