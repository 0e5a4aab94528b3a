/*
 * Keeps update-dialog state in a private SharedPreferences file: the time the dialog was last
 * shown and a flag asking for the precondition dialog. Writes go through apply(), so they are
 * saved to disk asynchronously while later reads already see the new values.
 */
package app.update

import android.content.Context
import net.cydalio.app.lib.AppContext
import java.util.Calendar

class SharedPrefsAppUpdatePrefs(appContext: AppContext) : AppUpdatePrefs {

    private val preferences =
            appContext.context.getSharedPreferences("net.cydalio.app.app_update_prefs",
                    Context.MODE_PRIVATE)

    override fun recordDialogShown() {
        // Stored as epoch milliseconds from the device's wall clock.
        val timeInMillis = Calendar.getInstance().timeInMillis
        preferences.edit().putLong(DIALOG_SHOWN_DATE_IN_MILLIS_KEY,
                timeInMillis).apply()
    }

    /**
     * Reads false when the flag has never been written.
     */
    override var isShowPreconditionDialog: Boolean
        get() = preferences.getBoolean(SHOW_API_PRECONDITION_FAILED_DIALOG, false)
        set(shouldShow) {
            preferences.edit()
                    .putBoolean(SHOW_API_PRECONDITION_FAILED_DIALOG, shouldShow)
                    .apply()
        }

    /**
     * Returns 0 when no dialog has been recorded yet.
     */
    override val dialogShownDateMillis: Long
        get() = preferences.getLong(DIALOG_SHOWN_DATE_IN_MILLIS_KEY, 0)

    companion object {
        // The keys identify stored values, so renaming one makes earlier values unreachable.
        private const val SHOW_API_PRECONDITION_FAILED_DIALOG =
                "show_api_precondition_failed_dialog"
        private const val DIALOG_SHOWN_DATE_IN_MILLIS_KEY =
                "dialog_shown_date_in_millis_key"
    }
}
