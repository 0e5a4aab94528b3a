/*
 * Turns a timestamp into a one-element list holding the priority entry that
 * BubbleFactory.logPriorityChange builds for this task, user and priority, converted by
 * TaskOperations.toBubbleEvent; the function type matches PriorityUpdate's extraChanges parameter.
 */
package access

import events.BubbleSync
import net.cydalio.app.lib.AppContext
import net.cydalio.models.Task
import org.joda.time.DateTime

internal class PriorityChangeFactory(private val priority: Task.Priority,
                                     private val userId: Long,
                                     private val task: Task,
                                     private val appContext: AppContext)
    : (DateTime) -> List<BubbleSync.BubbleAttachmentCreate> {
    override fun invoke(p1: DateTime): List<BubbleSync.BubbleAttachmentCreate> =
            listOf(TaskOperations.toBubbleEvent(BubbleFactory.logPriorityChange(priority, userId, task.id,
                    task.projectId, p1, appContext)))
}
