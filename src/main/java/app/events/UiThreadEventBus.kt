package app.events

import com.squareup.otto.Bus
import net.cydalio.app.ui.lib.Toaster
import net.cydalio.app.ui.lib.UiThreadRunner
import net.cydalio.logger.Lumber
import java.util.LinkedList

/**
 * Runs every post, register and unregister on the UI thread through uiThreadRunner, so the bus and
 * the registration list are only touched from that thread.
 */
class UiThreadEventBus private constructor(private val uiThreadRunner: UiThreadRunner) : EventBus {

    private val bus = Bus()

    /** subscribers currently registered with [bus] */
    private val pendingRegistrations = LinkedList<Any>()

    override fun post(event: Event) {
        uiThreadRunner.runNow { postEvent(event) }
    }

    override fun register(obj: Any) {
        uiThreadRunner.runNow { registerOnce(obj) }
    }

    override fun unregister(obj: Any) {
        uiThreadRunner.runNow { unregisterOnce(obj) }
    }

    private fun postEvent(event: Event) {
        bus.post(event)
    }

    /**
     * Registering an object a second time only logs, so the bus sees each subscriber once;
     * duplicates are found with ==, not identity.
     */
    private fun registerOnce(event: Any) {
        for (o in pendingRegistrations) {
            if (o == event) {
                Lumber.logger.i("Already registered in event bus: $event")
                return
            }
        }
        bus.register(event)
        pendingRegistrations.add(event)
    }

    /**
     * Removal matches by identity (===) while registration checks ==, so an equal but distinct
     * object is not unregistered here and only logs.
     */
    private fun unregisterOnce(event: Any) {
        val iter = pendingRegistrations.iterator()
        while (iter.hasNext()) {
            if (iter.next() === event) {
                bus.unregister(event)
                iter.remove()
                return
            }
        }
        // Unregistering an unknown object only logs, so calling it twice does no harm.
        Lumber.logger.i("You didn't register at all: " + event)
    }

    companion object {

        /** Creates a bus whose unhandled message events are shown by [toaster]. */
        fun create(uiThreadRunner: UiThreadRunner, toaster: Toaster): UiThreadEventBus {
            // The toaster is registered right after creation, so it is on the bus before any other
            // subscriber.
            val eventBus = UiThreadEventBus(uiThreadRunner)
            DeadEventToaster.register(eventBus, toaster)
            return eventBus
        }
    }
}
