package app.events

/**
 * Marks the objects that are posted on the [EventBus].
 */
interface Event
