/*
 * Wraps an Android Dialog as a DialogHandle, passing commands straight to it and relaying its
 * lifecycle events to registered listeners. The constructor makes this object the dialog's cancel
 * and dismiss listener, so setting other such listeners on the dialog afterwards would stop
 * onCancel and onDismiss from reaching listeners. Saving and restoring run the dialog's own
 * instance-state methods first, then let each listener read or add to that same bundle.
 */
package app.dialog3

import android.app.Dialog
import android.content.DialogInterface
import android.os.Bundle

/**
 * A helper class for managing the [DialogHandle] lifeycyle.
 *
 * This class is not thread safe.
 */
class DialogLifecycleHost(private val dialog: Dialog) :
    DialogHandle,
    DialogInterface.OnCancelListener,
    DialogInterface.OnDismissListener {
    /**
     * LinkedHashSet calls listeners in the order they were added and ignores adding an equal
     * listener twice.
     */
    private val listeners: MutableSet<DialogHandle.Listener> = LinkedHashSet()

    init {
        dialog.setOnCancelListener(this)
        dialog.setOnDismissListener(this)
    }

    override fun restoreState(savedInstanceState: Bundle) {
        dialog.onRestoreInstanceState(savedInstanceState)
        for (l in listeners) {
            l.onRestoreState(savedInstanceState)
        }
    }

    override fun addListener(listener: DialogHandle.Listener) {
        listeners.add(listener)
    }

    override fun removeListener(listener: DialogHandle.Listener) {
        listeners.remove(listener)
    }

    override fun cancel() {
        dialog.cancel()
    }

    override fun saveState(): Bundle {
        val outState = dialog.onSaveInstanceState()
        for (l in listeners) {
            l.onSaveState(outState)
        }
        return outState
    }

    override fun dismiss() {
        dialog.dismiss()
    }

    override fun isShowing(): Boolean {
        return dialog.isShowing
    }

    override fun onCancel(dialog: DialogInterface) {
        for (l in listeners) {
            l.onCancel()
        }
    }

    override fun onDismiss(dialog: DialogInterface) {
        for (l in listeners) {
            l.onDismiss()
        }
    }

    override fun show() {
        // Listeners get onShow only after dialog.show() has returned.
        dialog.show()
        for (l in listeners) {
            l.onShow(dialog)
        }
    }
}
