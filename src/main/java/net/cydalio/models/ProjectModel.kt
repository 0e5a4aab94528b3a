/*
 * A model that belongs to a project, identified by the project's UUID.
 */
package net.cydalio.models

import java.util.UUID

interface ProjectModel<ID> : Model<ID> {
    val projectId: UUID
}
