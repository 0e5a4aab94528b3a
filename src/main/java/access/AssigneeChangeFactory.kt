/*
 * Turns a timestamp into a one-element list holding the owner-change entry that
 * BubbleFactory.logOwnerChange builds for this task, user and owner name, converted by
 * TaskOperations.toBubbleEvent; the function type matches the extraChanges parameter of
 * AssigneeUpdate.
 */
package access

import events.BubbleSync
import net.cydalio.app.lib.AppContext
import net.cydalio.models.Task
import org.joda.time.DateTime

internal class AssigneeChangeFactory(private val ownerName: String,
                                     private val userId: Long,
                                     private val task: Task,
                                     private val appContext: AppContext)
    : (DateTime) -> List<BubbleSync.BubbleAttachmentCreate> {
    override fun invoke(p1: DateTime): List<BubbleSync.BubbleAttachmentCreate> =
            listOf(TaskOperations.toBubbleEvent(BubbleFactory.logOwnerChange(ownerName, userId, task.id,
                    task.projectId, p1, appContext)))
}
