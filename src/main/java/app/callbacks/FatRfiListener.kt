package app.callbacks

import net.cydalio.models.lib.FatRfi

/** Told of the RFI a loader found: selected, none (cancel) or the load failed. */
interface FatRfiListener {
    fun onFatRfiSelected(fatRfi: FatRfi)
    fun onCancel()
    fun onError(throwable: Throwable)
    fun onComplete() {}
}
