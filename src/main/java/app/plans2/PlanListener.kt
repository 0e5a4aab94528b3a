/*
 * Callback contract for the outcome of a floorplan's plan lookup.
 */
package app.plans2

import java.util.UUID
import net.cydalio.models.lib.Plan

interface PlanListener {
    fun onPlanLoaded(plan: Plan)
    fun onPlanMissing(floorplanId: UUID)
}
