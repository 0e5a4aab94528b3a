/*
 * Turns a timestamp into a one-element list holding the start-date entry that
 * BubbleFactory.logStartDateChange builds from the stored startAt and formatter for this task and
 * user, converted by TaskOperations.toBubbleEvent; the function type matches the extraChanges
 * parameter of StartDateUpdate.
 */
package access

import events.BubbleSync
import net.cydalio.app.lib.AppContext
import net.cydalio.models.Task
import org.joda.time.DateTime
import org.joda.time.format.DateTimeFormatter

internal class DateChangeFactory(private val startAt: DateTime,
                                 private val userId: Long,
                                 private val task: Task,
                                 private val formatter: DateTimeFormatter,
                                 private val appContext: AppContext) : (DateTime) -> List<BubbleSync.BubbleAttachmentCreate> {
    override fun invoke(currentDateTime: DateTime): List<BubbleSync.BubbleAttachmentCreate> =
            listOf(TaskOperations.toBubbleEvent(BubbleFactory.logStartDateChange(startAt, userId, task.id, task.projectId,
                    currentDateTime, formatter, appContext)))
}
