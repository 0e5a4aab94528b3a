/*
 * Event whose only payload is the UUID of one project.
 */
package app.events.screens

import app.events.Event
import java.util.UUID

class ProjectIdEvent(val projectId: UUID) : Event
