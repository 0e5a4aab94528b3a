/*
 * Fits the onChange parameter of the update singles: for the given time it logs one bubble through
 * BubbleFactory.logTaskVerified for the task and returns it as a single attachment event.
 */
package access

import events.BubbleSync
import net.cydalio.app.lib.AppContext
import net.cydalio.models.Task
import org.joda.time.DateTime

class TaskItemLambda(private val userId: Long,
                     private val task: Task,
                     private val appContext: AppContext) :  (DateTime) -> List<BubbleSync.BubbleAttachmentCreate> {
    override fun invoke(it: DateTime): List<BubbleSync.BubbleAttachmentCreate> {
        val bubble = BubbleFactory.logTaskVerified(userId, task.id, task.projectId, it, appContext)
        val bubbleEvent = TaskOperations.toBubbleEvent(bubble)
        return listOf(bubbleEvent)
    }
}
