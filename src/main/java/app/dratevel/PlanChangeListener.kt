/*
 * Receives the current plan name when a plan name store reports it.
 */
package app.dratevel

interface PlanChangeListener {
	fun onPlanChanged(planName: String)
}
