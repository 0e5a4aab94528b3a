package app.events

/**
 * Delivers events to registered subscriber objects.
 */
interface EventBus {

    //Post an event to registered subscribers.
    fun post(event: Event)

    /**
     * Register or unregister an object whose subscriber methods receive posted events.
     */
    fun register(obj: Any)

    fun unregister(obj: Any)

}
