/*
 * Stateless singleton event with no data beyond its type.
 */
package app.events.messages

import app.events.Event

object SyncPaused : Event
