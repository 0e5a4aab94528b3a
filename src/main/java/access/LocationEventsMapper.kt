/*
 * Maps a timestamp to a one-item list holding a bubble event that logs a location change. The
 * event is built from the location's fullPathSummary, the user id, the task's id and project id,
 * and the app context, with the given DateTime as its time.
 */
package access

import events.BubbleSync
import net.cydalio.app.lib.AppContext
import net.cydalio.models.Task
import net.cydalio.models.lib.FatLocation
import org.joda.time.DateTime

internal class LocationEventsMapper constructor(private val location: FatLocation, private val userId: Long, private val task: Task, private val appContext: AppContext) : Function1<DateTime, List<BubbleSync.BubbleAttachmentCreate>>{

    override operator fun invoke(it: DateTime): List<BubbleSync.BubbleAttachmentCreate> {
        return listOf(TaskOperations.toBubbleEvent(BubbleFactory.logLocationChange(this@LocationEventsMapper.location.fullPathSummary, this@LocationEventsMapper.userId, this@LocationEventsMapper.task.id, this@LocationEventsMapper.task.projectId, it, this@LocationEventsMapper.appContext)))
    }
}
