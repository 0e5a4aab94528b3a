package app.callbacks

import java.util.UUID
import net.cydalio.models.lib.FatRfiPlan

/** Told by the loader of an rfi's or a plan's rfi-plan links: cleared, loaded, or failed. */
interface FatRfiPlanListener {
    fun onFatRfiPlansFetched(projectId: UUID)
    fun onFatRfiPlansLoaded(fatRfiPlans: List<FatRfiPlan>)
    fun onFatRfiPlansSynced(projectId: UUID)
}
