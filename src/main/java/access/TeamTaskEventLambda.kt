/*
 * Fits the onChange parameter of the update singles: for the given time it builds one bubble with
 * BubbleFactory.logCategoryChange, passing the team's name plus the task's id and project, and
 * returns it as a single attachment event.
 */
package access

import events.BubbleSync
import net.cydalio.app.lib.AppContext
import net.cydalio.models.Task
import net.cydalio.models.Team
import org.joda.time.DateTime

class TeamTaskEventLambda(private val team: Team,
                          private val userId: Long,
                          private val task: Task,
                          private val appContext: AppContext) : (DateTime) -> List<BubbleSync.BubbleAttachmentCreate> {

    override fun invoke(it: DateTime): List<BubbleSync.BubbleAttachmentCreate> {
        val bubble =  BubbleFactory.logCategoryChange(team.name, userId, task.id, task.projectId, it, appContext)
        val bubbleEvent = TaskOperations.toBubbleEvent(bubble)
        return listOf(bubbleEvent)
    }
}
