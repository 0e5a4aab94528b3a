package app.callbacks

import net.cydalio.models.lib.FatMultiHyperlink

/** Told by a loader of one multi hyperlink: loaded, finished or failed. */
interface FatMultiHyperlinkListener {
    fun onMultiHyperlinkCancelled()
    fun onMultiHyperlinkDone()
    fun onFatMultiHyperlinkSelected(fatMultiHyperlink: FatMultiHyperlink)
    fun onMultiHyperlinkError(throwable: Throwable)
}
