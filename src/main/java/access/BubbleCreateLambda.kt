/*
 * Fits the onChange parameter of the update singles: for the given change time it builds one
 * bubble with BubbleFactory.logDatesRemoval for the task's id and project, and returns it as a
 * single-element attachment list.
 */
package access

import events.BubbleSync
import net.cydalio.app.lib.AppContext
import net.cydalio.models.Task
import org.joda.time.DateTime

class BubbleCreateLambda(private val userId: Long,
                         private val task: Task,
                         private val appContext: AppContext) : (DateTime) -> List<BubbleSync.BubbleAttachmentCreate>  {
    override fun invoke(currentTime: DateTime): List<BubbleSync.BubbleAttachmentCreate> {
        val bubble = BubbleFactory.logDatesRemoval(userId, task.id, task.projectId, currentTime, appContext)
        val items: List<BubbleSync.BubbleAttachmentCreate> = listOf(TaskOperations.toBubbleEvent(bubble))
        return items
    }
}
