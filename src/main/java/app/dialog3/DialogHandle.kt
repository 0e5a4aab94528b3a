package app.dialog3

import android.app.Dialog
import android.os.Bundle

/**
 * The dialog interface.
 */
interface DialogHandle {
    /**
     * Every callback has an empty default body, so a listener overrides only the events it needs.
     */
    interface Listener {
        fun onRestoreState(bundle: Bundle) {}
        fun onSaveState(bundle: Bundle) {}
        fun onCancel() {}
        fun onDismiss() {}
        /**
         * Only onShow receives the dialog itself, so a listener can reach its views once shown.
         */
        fun onShow(dialog: Dialog) {}
    }

    /**
     * Add a dialog lifecycle listener.
     */
    fun addListener(listener: Listener)

    /**
     * Remove a dialog lifecycle listener.
     */
    fun removeListener(listener: Listener)

    /**
     * Restore the dialog state.  Could be used when recreating from a state bundle.
     */
    fun restoreState(savedInstanceState: Bundle)

    /**
     * Save the dialog state.  Could be used when saving to a state bundle.
     */
    fun saveState(): Bundle

    /**
     * Cancels the dialog.
     */
    fun cancel()

    /**
     * Dismisses the dialog.
     */
    fun dismiss()

    /**
     * Check whether the dialog is showing.
     */
    fun isShowing(): Boolean

    /**
     * Shows the dialog.
     */
    fun show()
}
