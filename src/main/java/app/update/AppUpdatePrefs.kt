/*
 * Persistent update-dialog state: the last-shown time and a pending precondition-dialog flag.
 */
package app.update

interface AppUpdatePrefs {
    fun recordDialogShown()

    var isShowPreconditionDialog: Boolean
    val dialogShownDateMillis: Long
}
