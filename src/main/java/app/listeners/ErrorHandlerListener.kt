/*
 * Answers any error by asking a weakly referenced status listener to retry, ignoring the throwable
 * itself.
 */
package app.listeners

import app.canvas.widgets.StatusListener
import java.lang.ref.WeakReference
import net.cydalio.app.ui.lib.ErrorHandler

class ErrorHandlerListener(private val listenerWr: WeakReference<StatusListener>) : ErrorHandler {
    override fun handle(throwable: Throwable): Boolean {
        val listener = listenerWr.get()
        listener?.onRetry()
        // Returns false in every case.
        return false
    }
}
