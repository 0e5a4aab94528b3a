/*
 * View contract the presenter calls when plan or project data arrives.
 */
package app.planselection

import app.presenter.View2
import net.cydalio.models.lib.Plan

internal interface PlanSheetSelectionView : View2 {
    fun showPlan(plan: Plan)
    fun showMaxFreshSheets(count: Int)
}
