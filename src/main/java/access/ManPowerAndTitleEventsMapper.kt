/*
 * Maps a timestamp to the bubble events that log man-power and cost changes. The two flags are
 * read independently. With both set, the list holds the man-power event followed by the cost
 * event. With neither set, the list is empty. Every event shares the passed DateTime, the user id,
 * and the task's id and project id.
 */
package access

import events.BubbleSync
import net.cydalio.app.lib.AppContext
import net.cydalio.models.Project
import net.cydalio.models.Task
import org.joda.time.DateTime

internal class ManPowerAndTitleEventsMapper constructor(private val manpowerChanged: Boolean, private val manPower: Double, private val manPowerUnit: Project.ManPowerUnit, private val userId: Long, private val task: Task, private val appContext: AppContext, private val costChanged: Boolean, private val newCost: Double, private val costDescription: String) : Function1<DateTime, List<BubbleSync.BubbleAttachmentCreate>> {

    override operator fun invoke(currentDateTime: DateTime): List<BubbleSync.BubbleAttachmentCreate> {
        val newEvents = ArrayList<BubbleSync.BubbleAttachmentCreate>()
        // The man-power event carries the value and its Project.ManPowerUnit, so the log can show,
        // say, 3.0 together with its unit.
        if (this@ManPowerAndTitleEventsMapper.manpowerChanged) {
            newEvents.add(TaskOperations.toBubbleEvent(BubbleFactory.logManpowerChange(this@ManPowerAndTitleEventsMapper.manPower, this@ManPowerAndTitleEventsMapper.manPowerUnit, this@ManPowerAndTitleEventsMapper.userId, this@ManPowerAndTitleEventsMapper.task.id, this@ManPowerAndTitleEventsMapper.task.projectId, currentDateTime, this@ManPowerAndTitleEventsMapper.appContext)))
        }
        // The cost event carries newCost and costDescription; it follows the man-power event when
        // both are logged.
        if (this@ManPowerAndTitleEventsMapper.costChanged) {
            newEvents.add(TaskOperations.toBubbleEvent(BubbleFactory.logCostChange(this@ManPowerAndTitleEventsMapper.newCost, this@ManPowerAndTitleEventsMapper.costDescription, this@ManPowerAndTitleEventsMapper.userId, this@ManPowerAndTitleEventsMapper.task.id, this@ManPowerAndTitleEventsMapper.task.projectId, currentDateTime, this@ManPowerAndTitleEventsMapper.appContext)))
        }
        return newEvents
    }
}
