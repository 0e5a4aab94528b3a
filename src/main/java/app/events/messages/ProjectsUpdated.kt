/*
 * Event naming updated projects; a null id is never found among them.
 */
package app.events.messages

import app.events.Event
import java.util.UUID

class ProjectsUpdated(private val projectIds: List<UUID>): Event {
    fun containsProjectId(projectId: UUID?): Boolean = projectIds.any { it == projectId }
}
