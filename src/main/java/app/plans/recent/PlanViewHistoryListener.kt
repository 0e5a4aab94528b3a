/*
 * Callbacks a plan view history loader uses to report a loaded project, the loaded histories, or a
 * failure.
 */
package app.plans.recent

import net.cydalio.models.PlanViewHistory
import java.util.UUID

interface PlanViewHistoryListener {

    fun onProjectLoaded(projectId: UUID)

    fun onLoadError(throwable: Throwable)

    fun onHistoriesLoaded(planViewHistories: List<PlanViewHistory>)
}
