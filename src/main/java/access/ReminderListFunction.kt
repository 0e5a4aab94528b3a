/*
 * Given the current time, returns a list holding one cost-change log bubble event when shouldAdd
 * is set, and an empty list otherwise.
 */
package access

import events.BubbleSync
import net.cydalio.app.lib.AppContext
import net.cydalio.models.Task
import org.joda.time.DateTime

internal class ReminderListFunction(private val shouldAdd: Boolean, private val cost: Double, private val costDescription: String, private val userId: Long, private val task: Task, private val appContext: AppContext) : Function1<DateTime, List<BubbleSync.BubbleAttachmentCreate>> {

    override fun invoke(currentDateTime: DateTime): List<BubbleSync.BubbleAttachmentCreate> {
        // A mutable list lets the result be empty or hold one item; callers see it as a read-only
        // List.
        val maybeItem = ArrayList<BubbleSync.BubbleAttachmentCreate>()
        if (shouldAdd) {
            maybeItem.add(TaskOperations.toBubbleEvent(BubbleFactory.logCostChange(cost, costDescription, userId, task.id, task.projectId, currentDateTime, appContext)))
        }
        return maybeItem
    }
}
