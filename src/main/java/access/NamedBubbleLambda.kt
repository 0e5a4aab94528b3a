/*
 * Fits the onChange parameter of the update singles: for a given change time it builds one bubble
 * with BubbleFactory.logPlanRemoval, carrying the supplied name plus the task's id and project,
 * and returns it as a single attachment event.
 */
package access

import events.BubbleSync
import net.cydalio.app.lib.AppContext
import net.cydalio.models.Task
import org.joda.time.DateTime

class NamedBubbleLambda(private val name: String,
                        private val userId: Long,
                        private val task: Task,
                        private val appContext: AppContext) :  (DateTime) -> List<BubbleSync.BubbleAttachmentCreate>  {

    override fun invoke(currentTime: DateTime): List<BubbleSync.BubbleAttachmentCreate> {
        val bubble = BubbleFactory.logPlanRemoval(name, userId, task.id, task.projectId, currentTime, appContext)
        val items: List<BubbleSync.BubbleAttachmentCreate> = listOf(TaskOperations.toBubbleEvent(bubble))
        return items
    }
}
