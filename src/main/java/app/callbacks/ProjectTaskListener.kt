package app.callbacks

import java.util.UUID

/** Told by a loader of whether the user is associated with a task: loaded, finished or failed. */
interface ProjectTaskListener {
    fun onTaskAssociationChanged(isUserAssociatedWithTask: Boolean)
    fun onProjectTasksLoaded(projectId: UUID)
}
