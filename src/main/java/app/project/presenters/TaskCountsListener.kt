/*
 * Receives per-TeamType task counts from TaskCountsLoader, plus completion and per-project failure
 * notices.
 */
package app.project.presenters

import app.cydalio.view.TeamType
import java.util.UUID

interface TaskCountsListener {

    fun onTaskCountsLoaded(tasksCountMap: Map<TeamType, Long>)

    fun onLoadCompleted()

    fun onTaskCountsFailed(projectId: UUID)
}
