/*
 * Callbacks for per-plan task counts, project selection and failed count loads.
 */
package app.plan.listeners

import java.util.UUID

interface TaskCountListener {
    fun onTaskCountsLoaded(tasksCountForPlansMap: Map<UUID, Long>)
    fun onProjectSelected(projectId: UUID)
    fun onTaskCountsFailed(projectId: UUID)
}
