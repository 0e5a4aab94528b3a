/*
 * Callback contract through which a list of plans is delivered.
 */
package app.plan.listeners

import net.cydalio.models.lib.Plan

interface PlanListListener {
    fun onPlansSorted(sortedActiveValidPlansOrderedByFolder: List<Plan>)
}
