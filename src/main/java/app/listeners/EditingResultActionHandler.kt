/*
 * Relays a false editing result to a weakly referenced listener as an unsuccessful edit.
 */
package app.listeners

import app.canvas.widgets.EditingResultListener
import java.lang.ref.WeakReference
import rx.functions.Action1

class EditingResultActionHandler(
    private val editingResultListenerWr: WeakReference<out EditingResultListener>
) : Action1<Boolean> {

    override fun call(t: Boolean) {
        if (!t) {
            // If the listener was already collected, nothing is called.
            val editingResultListener = editingResultListenerWr.get()
            editingResultListener?.onEditingUnsuccessful()
        }
    }
}
