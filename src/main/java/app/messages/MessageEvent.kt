package app.messages

import app.events.Event

/**
 * An event that carries a message (a string resource) for the user.
 */
interface MessageEvent : Event {
    val messageId: Int
}
