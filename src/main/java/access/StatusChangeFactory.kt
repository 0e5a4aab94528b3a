/*
 * Turns a timestamp into a one-element list holding the status entry that
 * BubbleFactory.logStatusChange builds for this task, user and new status, converted by
 * TaskOperations.toBubbleEvent; the function type matches StatusUpdate's extraChanges parameter.
 */
package access

import events.BubbleSync
import net.cydalio.app.lib.AppContext
import net.cydalio.models.Task
import net.cydalio.models.lib.TaskStatus
import org.joda.time.DateTime

internal class StatusChangeFactory(private val userId: Long,
                                   private val task: Task,
                                   private val newStatus: TaskStatus.NewStatus,
                                   private val appContext: AppContext)
    : (DateTime) -> List<BubbleSync.BubbleAttachmentCreate> {
    override fun invoke(p1: DateTime): List<BubbleSync.BubbleAttachmentCreate> = listOf(
            TaskOperations.toBubbleEvent(BubbleFactory.logStatusChange(userId, task.id, newStatus, task.projectId,
                    p1, appContext)))
}
