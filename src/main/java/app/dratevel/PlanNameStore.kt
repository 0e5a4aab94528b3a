package app.dratevel

interface PlanNameStore {

	/**
	 * Stashes the last plan name that the user viewed
	 */
	fun setPlanName(planName: String)

	/**
	 * Get the current plan being viewed
	 */
	val planName: String

	/**
	 * Calling startListening delivers the current plan name to the listener straight away, before
	 * any change happens.
	 */
	fun startListening(planChangeListener: PlanChangeListener)
	fun stopListening()

}
