/*
 * Decides when to show an app-update confirm dialog and builds it through ConfirmDialogs. The
 * built dialog goes to a weakly held callback, which displays it and is told when the user
 * confirms. AppUpdatePrefs state gates display. Each shown dialog records its time for the delay
 * check. The flag set by enableDialog adds a one-off unsaved-changes dialog on the next
 * showDialogIfDue call. If the callback has been collected, no dialog is shown.
 */
package app.update

import android.content.Context
import androidx.annotation.StringRes
import app.dialog.ConfirmDialogs
import app.dialog3.DialogHandle
import net.cydalio.app.R
import net.cydalio.app.lib.AnalyticsTracker2
import net.cydalio.app.lib.TimeSource
import net.cydalio.logger.Lumber
import java.lang.ref.WeakReference
import java.util.concurrent.TimeUnit

class UpdateDialogController(
        private val updatePrefs: AppUpdatePrefs,
        private val analytics: AnalyticsTracker2,
        private val clock: TimeSource) {

    /**
     * A null context makes showDialog return without building or recording anything.
     */
    interface UpdateDialogCallback {
        val context: Context?

        fun showDialog(dialog: DialogHandle)
        fun onUpdateConfirmed()
    }

    /**
     * A negative delay disables throttling. Example: 59 minutes elapsed with a 60-minute delay
     * gives false; toMinutes truncates, so 59.9 minutes also counts as 59.
     */
    private fun hasDelayElapsed(delaySinceLastShowingInMinutes: Int): Boolean {
        if (delaySinceLastShowingInMinutes < 0) {
            return true
        }

        val millisSinceDialogLastShown = (clock.currentMillis() - updatePrefs.dialogShownDateMillis)
        val timeElapsedInMinutesSinceDialogLastShown = TimeUnit.MILLISECONDS.toMinutes(millisSinceDialogLastShown)

        return timeElapsedInMinutesSinceDialogLastShown >= delaySinceLastShowingInMinutes
    }

    private fun getResourceString(context: Context, @StringRes stringRes: Int): String {
        return context.getString(stringRes)
    }

    fun enableDialog() {
        updatePrefs.isShowPreconditionDialog = true
    }

    fun showDialog(
            callbackWr: WeakReference<UpdateDialogCallback>,
            title: String? = null,
            message: String,
            cancelable: Boolean = true) {

        // Returning here skips recordDialogShown, so the delay window is not reset.
        val callback = callbackWr.get() ?: return
        val context = callback.context ?: return

        callback.showDialog(
                ConfirmDialogs.showConfirmDialog(
                        context = context,
                        content = message,
                        title = title,
                        positiveButtonText = getResourceString(context, R.string.fw_update),
                        negativeButtonText = getResourceString(context, R.string.fw_dismiss),
                        cancelable = cancelable,
                        callback = DialogActionHandler(callback, context)))
        // Recording the show resets the window that hasDelayElapsed measures from.
        updatePrefs.recordDialogShown()
    }

    fun showDialogIfDue(callbackWr: WeakReference<UpdateDialogCallback>,
            delaySinceLastShowingInMinutes: Int,
            title: String? = null,
            message: String,
            cancelable: Boolean = true): Boolean {
        // Any exception is logged at debug level and reported as not shown.
        try {
            // A flagged unsaved-changes warning is shown once, before the regular update dialog check.
            if (updatePrefs.isShowPreconditionDialog) {
                val callback = callbackWr.get()
                val context = callback?.context
                if (context != null) {
                    val message = getResourceString(context, R.string.fw_update_app_changes_unsaved)
                    showDialog(callbackWr, message = message)
                    // Cleared only once a context was available; otherwise the flag stays set for
                    // a later call.
                    updatePrefs.isShowPreconditionDialog = false
                }
            }

            // If the precondition dialog was just shown, its time has just been recorded. A
            // positive delay then usually fails here, so only that dialog appears.
            if (hasDelayElapsed(delaySinceLastShowingInMinutes)) {
                showDialog(callbackWr, title, message, cancelable)
                // True means the dialog was requested, even if showDialog then returned early for
                // a missing callback or context.
                return true
            }
            return false
        } catch (e: Exception) {
            Lumber.logger.d(e)
            return false
        }
    }

}
