/*
 * Maps a timestamp to a one-item list holding the bubble event built by
 * BubbleFactory.logTitleChange from text, the user id, the task's id and project id, and the app
 * context.
 */
package access

import events.BubbleSync
import net.cydalio.app.lib.AppContext
import net.cydalio.models.Task
import org.joda.time.DateTime

internal class NoteEventsMapper constructor(val text: String, val userId: Long, val task: Task, val appContext: AppContext) : Function1<DateTime, List<BubbleSync.BubbleAttachmentCreate>> {
    override operator fun invoke(it: DateTime): List<BubbleSync.BubbleAttachmentCreate> =
            listOf(TaskOperations.toBubbleEvent(BubbleFactory.logTitleChange(text, userId, task.id, task.projectId, it, appContext)))
}
