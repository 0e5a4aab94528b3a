package app.callbacks

import net.cydalio.models.lib.FatSelranex

/** Told by a loader of one submittal: loaded, finished or failed. */
interface FatSelranexListener {
    fun onSelranexNotFound()
    fun onFatSelranexSelected(fatSelranex: FatSelranex)
    fun onError(throwable: Throwable)
}
