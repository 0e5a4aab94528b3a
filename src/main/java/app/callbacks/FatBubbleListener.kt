package app.callbacks

import net.cydalio.models.lib.FatBubble

/** Told by a loader of the bubbles of a task: loaded, finished or failed. */
interface FatBubbleListener {
    fun onComplete()
    fun onFatBubblesLoaded(fatBubbles: List<FatBubble>)
    fun onError(throwable: Throwable)
}
