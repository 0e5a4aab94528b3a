/*
 * Holds a weak reference to a status listener so a finished edit or delete can show a message and
 * signal completion, doing nothing once the listener is gone.
 */
package net.cydalio.app.ui.controllers.authenticated.callbacks.lib

import app.canvas.widgets.StatusListener
import java.lang.ref.WeakReference

class EditDeleteSuccessInformer(
        private val listenerWr: WeakReference<StatusListener>,
        private val deleteSuccessMessage: String,
        val type: InformerType
) {
    enum class InformerType {
        Edit, Delete
    }

    fun showSuccessMessage() = listenerWr.get()?.showMessage(deleteSuccessMessage)
    fun notifyCompleted() = listenerWr.get()?.onCancel()
}
