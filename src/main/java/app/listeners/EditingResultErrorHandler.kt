/*
 * On any error, notifies a weakly referenced listener that editing failed; the throwable itself is
 * never inspected.
 */
package app.listeners

import app.canvas.widgets.EditingResultListener
import java.lang.ref.WeakReference
import net.cydalio.app.ui.lib.ErrorHandler

class EditingResultErrorHandler(
    private val editingResultListenerWr: WeakReference<out EditingResultListener?>
) :
    ErrorHandler {

    override fun handle(throwable: Throwable): Boolean {
        val editingResultListener = editingResultListenerWr.get()
        editingResultListener?.onEditingError()
        // Always false, even when no listener remains.
        return false
    }
}
