package app.callbacks

import net.cydalio.models.lib.FatTask

/** Told by a loader of one task: loaded, finished or failed. */
interface FatTaskListener {
    fun onTaskLoadCompleted()
    fun onTaskNotFound()
    fun onFatTaskSelected(fatTask: FatTask)
    fun onTaskLoadFailed(throwable: Throwable)
}
