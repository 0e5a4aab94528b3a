package app.callbacks

import net.cydalio.models.lib.FatSelranex

/** Told by a loader of one submittal: loaded, finished or failed. */
interface FatSelranexListener {
    fun onSelranexNotFound()
    fun onFatSelranexSelected(fatSelranex: FatSelranex)
    fun onError(throwable: Throwable)

    /** A listener only for a found submittal (a missing one is not reported to it); told when loading starts. */
    interface Only : FatSelranexListener {
        fun onSelranexLoading()
        override fun onSelranexNotFound() {}
    }
}
