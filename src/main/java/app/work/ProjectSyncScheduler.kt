/*
 * Schedules a delayed sync for a project, or cancels it, by project id.
 */
package app.work

import java.util.UUID
import net.cydalio.app.lib.Duration

interface ProjectSyncScheduler {
    fun scheduleProjectSync(projectId: UUID, delay: Duration)
    fun cancelProjectSync(projectId: UUID)
}
