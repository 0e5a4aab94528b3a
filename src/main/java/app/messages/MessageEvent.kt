package app.messages

import app.events.Event

/**
 * An event that carries a message for the user, as a string resource id.
 */
interface MessageEvent : Event {
    val messageId: Int
}
