package app.events.messages

import app.events.Event

/**
 * Posted when the device has a network connection again.
 */
object NetworkEstablishedEvent : Event
