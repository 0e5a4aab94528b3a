/*
 * Receives watched task ids, data-change notices and load failures for a project.
 */
package app.project.presenters2

import java.util.UUID

interface WatchedTasksListener {
    fun onDataChanged()
    fun onLoadFailed(projectId: UUID)
    fun onTaskIdsLoaded(tasksIds: List<UUID>)
}
