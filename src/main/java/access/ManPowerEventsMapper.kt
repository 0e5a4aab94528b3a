/*
 * Maps a timestamp to the man-power change bubble events. When manpowerChanged is true, the list
 * holds one event built from manPower, its unit, the user id, and the task's id and project id.
 * When it is false, the list is empty. The caller's DateTime is used as the event time.
 */
package access

import events.BubbleSync
import net.cydalio.app.lib.AppContext
import net.cydalio.models.Project
import net.cydalio.models.Task
import org.joda.time.DateTime

internal class ManPowerEventsMapper constructor(private val manpowerChanged: Boolean, private val manPower: Double, private val manPowerUnit: Project.ManPowerUnit, private val userId: Long, private val task: Task, private val appContext: AppContext) : Function1<DateTime, List<BubbleSync.BubbleAttachmentCreate>> {

    override operator fun invoke(currentDateTime: DateTime): List<BubbleSync.BubbleAttachmentCreate> {
        val newEvents = ArrayList<BubbleSync.BubbleAttachmentCreate>()
        if (this@ManPowerEventsMapper.manpowerChanged) {
            newEvents.add(TaskOperations.toBubbleEvent(BubbleFactory.logManpowerChange(this@ManPowerEventsMapper.manPower, this@ManPowerEventsMapper.manPowerUnit, this@ManPowerEventsMapper.userId, this@ManPowerEventsMapper.task.id, this@ManPowerEventsMapper.task.projectId, currentDateTime, this@ManPowerEventsMapper.appContext)))
        }
        return newEvents
    }
}
