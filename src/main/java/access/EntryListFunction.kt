/*
 * Given the current time, builds a one-item list holding the bubble event for the held task's
 * end-date change log entry.
 */
package access

import events.BubbleSync
import net.cydalio.app.lib.AppContext
import net.cydalio.models.Task
import org.joda.time.DateTime
import org.joda.time.format.DateTimeFormatter

internal class EntryListFunction(private val newEndDate: DateTime, private val userId: Long, private val task: Task, private val formatter: DateTimeFormatter, private val appContext: AppContext) : Function1<DateTime, List<BubbleSync.BubbleAttachmentCreate>> {

    /**
     * The time passed in becomes the entry's timestamp, so callers can share one clock reading
     * with their other changes.
     */
    override fun invoke(currentDateTime: DateTime): List<BubbleSync.BubbleAttachmentCreate> =
        listOf(TaskOperations.toBubbleEvent(BubbleFactory.logEndDateChange(newEndDate, userId, task.id, task.projectId, currentDateTime, formatter, appContext)))

}
