package app.callbacks

import net.cydalio.models.Rfi

/** Told by a loader of the active RFIs of a task: loaded, finished or failed. */
interface RfiListener {
    fun onRfisPresentationStarted()
    fun onRfisPresentationDidEnd(rfis: List<Rfi>)
    fun onRfisPresentationFailed(throwable: Throwable)
}
