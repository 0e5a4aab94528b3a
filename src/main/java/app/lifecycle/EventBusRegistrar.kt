package app.lifecycle

import android.view.View
import app.events.EventBus
import com.bluelinelabs.conductor.Controller

/**
 * This class handles event bus registration/unregistration of the controller and of added listeners.
 * All registrations are unregistered when the controller is detached.
 */
class EventBusRegistrar(private val eventBus: EventBus) : BaseLifecycleListener() {
    private var attached = false
    private var active = false
    private val listeners = HashSet<Any>()

    /**
     * Registrations made before preAttach are dropped; between preAttach and postAttach they are
     * only queued and registered in postAttach.
     */
    fun register(listener: Any) {
        if (attached) {
            listeners.add(listener)
            if (active) {
                eventBus.register(listener)
            }
        }
    }

    /**
     * The controller is added to the set, so a duplicate registration of it is collapsed by the
     * HashSet.
     */
    override fun postAttach(controller: Controller, view: View) {
        super.postAttach(controller, view)
        // listeners can be registered before postAttach,
        // so we should always add controller as well before registering
        listeners.add(controller)
        listeners.forEach { listener -> eventBus.register(listener) }
        // Set after the queued listeners are registered, so later calls register immediately.
        active = true
    }

    override fun preAttach(controller: Controller, view: View) {
        super.preAttach(controller, view)
        attached = true
    }

    /**
     * Flags reset first so no new registration sneaks in while everything is unregistered and the
     * set emptied.
     */
    override fun preDetach(controller: Controller, view: View) {
        super.preDetach(controller, view)
        active = false
        attached = false
        listeners.forEach { listener -> eventBus.unregister(listener) }
        listeners.clear()
    }
}
