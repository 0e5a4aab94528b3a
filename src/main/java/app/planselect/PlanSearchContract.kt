package app.planselect

import app.cydalio.view.MatchContentForPlan
import net.cydalio.models.lib.Plan

/**
 * Plan search callbacks: a reset, or a chosen plan with query and matches.
 */
interface PlanSearchContract {
    fun onPlanSearchReset()
    fun onValidPlanSelected(plan: Plan, searchQuery: String, results: List<MatchContentForPlan> = listOf())

}
