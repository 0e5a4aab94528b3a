/*
 * Turns a timestamp into a one-element list holding the entry that BubbleFactory.logCategoryChange
 * builds from the team's name for this task and user, converted by TaskOperations.toBubbleEvent;
 * the function type matches TeamUpdate's extraChanges parameter.
 */
package access

import events.BubbleSync
import net.cydalio.app.lib.AppContext
import net.cydalio.models.Task
import net.cydalio.models.Team
import org.joda.time.DateTime

internal class TeamNameChangeFactory(private val team: Team,
                                     private val userId: Long,
                                     private val task: Task,
                                     private val appContext: AppContext) : (DateTime) -> List<BubbleSync.BubbleAttachmentCreate> {
    override fun invoke(p1: DateTime): List<BubbleSync.BubbleAttachmentCreate> =
            listOf(TaskOperations.toBubbleEvent(BubbleFactory.logCategoryChange(team.name, userId, task.id,
                    task.projectId, p1, appContext)))
}
