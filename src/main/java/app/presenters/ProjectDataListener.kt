/*
 * Receives loaded related tasks and notices that a project was selected or renamed.
 */
package app.presenters

import java.util.UUID
import net.cydalio.models.lib.FatTask

interface ProjectDataListener {
    fun onTasksLoaded(relatedFatTasks: List<FatTask>)
    fun onProjectSelectedById(projectId: UUID)
    fun onProjectRenamedById(projectId: UUID)
}
