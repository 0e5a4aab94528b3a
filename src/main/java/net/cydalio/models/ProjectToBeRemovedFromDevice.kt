/*
 * Marks a project that is due to be removed from the device, with flags for whether its database
 * data and its files are gone.
 */
package net.cydalio.models

import java.util.UUID

@AvailableOnProjectMappings
data class ProjectToBeRemovedFromDevice(
    val projectId: UUID,
    val dbDataNuked: Boolean,
    val filesDeleted: Boolean
) : Model<UUID> {
    /**
     * The id is the projectId, so each record is keyed by its project.
     */
    override val id: UUID
        get() = projectId
}
