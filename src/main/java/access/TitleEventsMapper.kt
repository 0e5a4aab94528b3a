/*
 * Maps a timestamp to a one-item list holding the bubble event that
 * BubbleFactory.logLocationChange builds from text, the user id, the task's id and project id, and
 * the app context, with the given DateTime as its time.
 */
package access

import events.BubbleSync
import net.cydalio.app.lib.AppContext
import net.cydalio.models.Task
import org.joda.time.DateTime

internal class TitleEventsMapper constructor(private val text: String, private val userId: Long, private val task: Task, private val appContext: AppContext) : Function1<DateTime, List<BubbleSync.BubbleAttachmentCreate>> {

    override operator fun invoke(dateTime: DateTime) = listOf(TaskOperations.toBubbleEvent(BubbleFactory.logLocationChange(this@TitleEventsMapper.text, this@TitleEventsMapper.userId, this@TitleEventsMapper.task.id, this@TitleEventsMapper.task.projectId, dateTime, this@TitleEventsMapper.appContext)))

}
