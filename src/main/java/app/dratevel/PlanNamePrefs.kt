/*
 * Persists the last viewed plan name in private shared preferences and passes plan name changes to
 * a single PlanChangeListener. startListening stores the listener and registers this object with
 * the preferences. Only changes to the plan name key are forwarded, and stopListening clears the
 * listener and unregisters.
 */
package app.dratevel

import android.content.Context
import android.content.SharedPreferences
import net.cydalio.app.lib.AppContext

class PlanNamePrefs(appContext: AppContext) : PlanNameStore,
	SharedPreferences.OnSharedPreferenceChangeListener {

	private val prefs: SharedPreferences = appContext.context.getSharedPreferences(
		"net.cydalio.app.current_user_prefs",
		Context.MODE_PRIVATE
	)

	override fun setPlanName(planName: String) {
		val mapping = this.planName
		if (planName != mapping) {
			// An equal name is not written, so no change callback follows it.
			this.prefs.edit().putString(PLAN_NAME_KEY, planName).apply()
		}
	}

	override fun startListening(planChangeListener: PlanChangeListener) {
		listener = planChangeListener
		prefs.registerOnSharedPreferenceChangeListener(this)
	}

	/**
	 * A missing key or a null value reads as an empty string.
	 */
	override val planName: String
		get() = this.prefs.getString(PLAN_NAME_KEY, "") ?: ""

	override fun stopListening() {
		listener = null
		prefs.unregisterOnSharedPreferenceChangeListener(this)
	}

	override fun onSharedPreferenceChanged(sharedPreferences: SharedPreferences?, key: String?) {
		if (key == PLAN_NAME_KEY) {
			listener?.onPlanChanged(planName)
		}
	}

	/**
	 * Setting a listener immediately notifies it of the current plan name
	 */
	var listener: PlanChangeListener? = null
		set(value) {
			field = value
			value?.onPlanChanged(planName)
		}

	companion object {
		private const val PLAN_NAME_KEY = "plan_name"
	}
}
