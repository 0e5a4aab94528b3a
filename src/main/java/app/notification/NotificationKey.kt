/*
 * Event keys that name a form or task notification by entity UUID; the data classes compare equal
 * when their UUIDs match.
 */
package app.notification

import app.events.Event
import java.util.UUID

sealed class NotificationKey : Event {

    abstract fun getEntityId(): UUID

    data class ForForm(private val entityID: UUID) : NotificationKey() {
        override fun getEntityId(): UUID = entityID
    }

    data class ForTask(private val entityID: UUID) : NotificationKey() {
        override fun getEntityId(): UUID = entityID
    }
}
