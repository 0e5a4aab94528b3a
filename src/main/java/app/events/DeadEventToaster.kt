/*
 * Otto wraps every posted event that has no subscriber in a DeadEvent. DeadEventToaster unwraps it
 * and shows the message only for a MessageEvent.
 */
package app.events

import app.messages.MessageEvent
import com.squareup.otto.DeadEvent
import com.squareup.otto.Subscribe
import net.cydalio.app.ui.lib.Toaster

/**
 * Shows the message of any [MessageEvent] that no subscriber handled via [Toaster].
 */
class DeadEventToaster(private val toaster: Toaster) {

    @Subscribe
    fun onEvent(deadEvent: DeadEvent) {
        val error = deadEvent.event
        // Dead events of any other type are dropped without notice.
        if (error is MessageEvent) {
            toaster.showLongMessageById(error.messageId)
        }
    }

    companion object {
        /**
         * UiThreadEventBus.create calls this, so every bus made there gets a toaster.
         */
        fun register(eventBus: EventBus, toaster: Toaster) {
            eventBus.register(DeadEventToaster(toaster))
        }
    }
}
