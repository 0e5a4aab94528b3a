package app.callbacks

import net.cydalio.models.lib.FatSubmittal

/** Told by a loader of one submittal: loaded, finished or failed. */
interface FatSubmittalListener {
    fun onSubmittalNotFound()
    fun onFatSubmittalSelected(fatSubmittal: FatSubmittal)
    fun onError(throwable: Throwable)

    /** A listener only for a found submittal (a missing one is not reported to it); told when loading starts. */
    interface Only : FatSubmittalListener {
        fun onSubmittalLoading()
        override fun onSubmittalNotFound() {}
    }
}
