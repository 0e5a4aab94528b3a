package app.callbacks

import net.cydalio.models.lib.FatTaskCheckItem

/** Told by a loader of the check items of a task: loaded, finished or failed. */
interface FatTaskCheckItemListener {
    fun onTaskCheckItemsLoadCompleted()
    fun onFatTaskCheckItemsLoaded(fatTaskCheckItems: List<FatTaskCheckItem>)
    fun onTaskCheckItemsLoadFailed(throwable: Throwable)
}
