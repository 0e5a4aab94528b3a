package app.callbacks

import net.cydalio.models.lib.MarkupEntity

/** Told by a loader of a photo's markups: loaded, finished, cancelled or failed. */
interface MarkupListener {
    fun onMarkupsLoaded(markups: List<MarkupEntity>)
    fun onComplete()
    fun onCancel()
    fun onMarkupsError(throwable: Throwable)
}
