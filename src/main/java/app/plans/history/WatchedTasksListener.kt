/*
 * Receives WatchedTaskIdsLoader's watched task ids, load completion, and per-project failure.
 */
package app.plans.history

import java.util.UUID

interface WatchedTasksListener {

    fun onWatchedTaskIdsLoaded(tasksIds: List<UUID>)

    fun onLoadCompleted()

    fun onWatchedTasksFailed(projectId: UUID)
}
