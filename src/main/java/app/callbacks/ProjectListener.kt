package app.callbacks

import net.cydalio.models.lib.SyncableProjectWithStatuses

/** Told by a loader of the projects that can be synced: loaded, finished or failed. */
interface ProjectListener {
    fun onCancel()
    fun onProjectsLoaded(syncableProjectsWithStatuses: List<SyncableProjectWithStatuses>)
    fun onError(throwable: Throwable)
}
