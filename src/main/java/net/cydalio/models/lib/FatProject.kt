/*
 * Bundles a Project with sample and sync flags and the current user's roles, and reuses the
 * project's id; the PM role defaults to null.
 */
package net.cydalio.models.lib

import java.util.UUID

import net.cydalio.models.Model
import net.cydalio.models.Project

/** Extended / Enhanced Project */
data class FatProject(
    val project: Project,
    val isSample: Boolean,
    val canSync: Boolean,
    val currentUserRole: ProjectUserRole,
    val currentUserPmRole: ProjectUserPmRole? = null
) : Model<UUID> {
    override val id: UUID
        get() = project.id
}
