/*
 * Handles picking plans and non-plan entries from a list. Only onPlanSelected, onNonPlanSelected
 * and isPlanSelectable must be implemented. The defaults turn off multi-select, refuse every
 * non-plan entry, and label a plan by its listDisplayName.
 */
package app.ui.callbacks

import app.presenters.AsyncListPresenter.NonPlanSelectableInfo
import net.cydalio.models.lib.Plan

interface NonPlanSelectionListener {
  /**
   * Called with the plan that was selected by the user.
   */
  fun onPlanSelected(plan: Plan)

  fun onNonPlanSelected(nonPlanSelectableInfo: NonPlanSelectableInfo)

  fun isPlanSelectable(plan: Plan): Boolean

  fun isMultiSelectEnabled(): Boolean {
    return false
  }

  fun getPlanLabel(plan: Plan): String {
    return plan.listDisplayName
  }

  fun canSelectNonPlan(nonPlanSelectableInfo: NonPlanSelectableInfo): Boolean {
    return false
  }
}
