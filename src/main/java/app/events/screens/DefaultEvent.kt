/*
 * Marker Event type that carries no fields or data of its own.
 */
package app.events.screens

import app.events.Event

class DefaultEvent : Event
