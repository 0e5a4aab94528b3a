/*
 * Callbacks that the plan onboarding screen calls for its buttons and snackbar.
 */
package app.onboarding

interface PlanOnboardingActions {
	fun onClickClose()
	fun onClickAddSamplePlans()
	fun onClickUploadPlans()
	fun onDismissSnackbar()
}
