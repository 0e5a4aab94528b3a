/*
 * Event wrapping project ids; containsProjectId returns false for a null query.
 */
package app.events.messages

import app.events.Event
import java.util.UUID

class ProjectIdList(private val projectIds: List<UUID>) : Event {
    fun containsProjectId(projectId: UUID?): Boolean = projectIds.any { it == projectId }
}
