package app.dialog3

import android.os.Bundle
import java.lang.ref.WeakReference

/**
 * A class for managing and persisting dialogs.
 *
 * If you are the owner of the dialog, just call [cancelDialog] and [attachDialog] accordingly
 * and the class will manage restoring the dialog state accordingly.
 *
 * This implementation supports only restoring one dialog.
 */
class DialogRegistry {

    companion object {
        private val TAG = DialogRegistry::class.java.canonicalName
        /**
         * Prefixed with the class name so the key does not clash with other keys in the host's
         * bundle.
         */
        private val DIALOG_SAVE_STATE_KEY = "$TAG#dialog_save_state_key"
    }

    /**
     * True only between onResume and onPause.
     */
    private var shouldShow: Boolean = false

    private var savedState: Bundle? = null
    /** State of the dialog cancelled in onPause; saveState writes it until the next onResume. */
    private var pausedState: Bundle? = null
    /**
     * The weak reference serves save and cancel after showing; the strong field keeps a dialog
     * alive only until it is shown.
     */
    private var dialogRef: WeakReference<DialogHandle>? = null
    private var dialog: DialogHandle? = null

    /** For an owner that is on screen from the start (a presenter's view): dialogs show as they are attached. */
    fun initialize() {
        shouldShow = true
        savedState = null
    }

    fun restoreState(savedState: Bundle) {
        // Held until the next attachDialog consumes it; null if no dialog state was saved.
        this.savedState = savedState.getBundle(DIALOG_SAVE_STATE_KEY)
    }

    fun saveState(bundle: Bundle) {
        val dialogRef = dialogRef
        val dialog = dialogRef?.get()
        if (dialog != null) {
            val dialogState = dialog.saveState()
            if (dialogState != null) {
                bundle.putBundle(DIALOG_SAVE_STATE_KEY, dialogState)
            }
        } else {
            pausedState?.let { bundle.putBundle(DIALOG_SAVE_STATE_KEY, it) }
        }
    }

    fun attachDialog(dialog: DialogHandle) {
        dialog.addListener(object : DialogHandle.Listener {
            override fun onCancel() {
                clearReferences()
            }

            override fun onDismiss() {
                // A dismiss followed by a new show leaves the references in place.
                if (dialogRef?.get()?.isShowing() == false) {
                    // -- Only clean up if the dialog is still dismissed instead.
                    clearReferences()
                }
            }
        })

        this.dialog = dialog
        dialogRef = WeakReference(dialog)
        savedState?.let {
            // State is restored before showing so the dialog appears with its saved contents.
            dialog.restoreState(it)
            savedState = null
        }
        showPendingDialog()
    }

    fun cancelDialog() {
        dialogRef?.get()?.cancel()
        clearReferences()
    }

    fun onResume() {
        shouldShow = true
        pausedState = null
        showPendingDialog()
    }

    fun onPause() {
        shouldShow = false

        dialogRef?.get()?.let {
            if (it.isShowing()) {
                pausedState = it.saveState()
                it.cancel()
            }
        }
        // After this, saveState writes only the state captured here until a dialog is attached again.
        clearReferences()
    }

    private fun clearReferences() {
        // -- Clean up all made references to a dialog, intentional.
        dialog = null
        dialogRef = null
    }

    private fun showPendingDialog() {
        if (shouldShow) {
            dialog?.let {
                it.show()
                // Cleared after showing, so a later onResume does not show the same dialog again.
                dialog = null
            }
        }
    }
}
