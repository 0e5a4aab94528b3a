/*
 * Notified with the plan whenever the current plan changes.
 */
package app.ui.callbacks

import net.cydalio.models.lib.Plan

interface PlanListener {
    fun onPlanChanged(plan: Plan)
}
