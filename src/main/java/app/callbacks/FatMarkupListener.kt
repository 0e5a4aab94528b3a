package app.callbacks

import net.cydalio.models.lib.FatMarkup

/** Told by a loader of one markup: loaded, finished or failed. */
interface FatMarkupListener {
    fun onMarkupCancelled()
    fun onMarkupDone()
    fun onFatMarkupSelected(fatMarkup: FatMarkup)
    fun onMarkupError(throwable: Throwable)
}
