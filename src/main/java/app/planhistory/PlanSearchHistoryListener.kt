/*
 * Callback contract for loaded plan search history, refresh requests for a project, and load
 * failures.
 */
package app.planhistory

import java.util.UUID
import net.cydalio.models.PlanSearchHistory

interface PlanSearchHistoryListener {
    fun onHistoryLoaded(planSearchHistories: List<PlanSearchHistory?>)

    fun onRefreshRequested(projectId: UUID)

    fun onLoadFailed(throwable: Throwable)
}
