/*
 * Declares UUID-keyed access to ProjectToBeRemovedFromDevice rows, with a full listing and
 * deletion by project id.
 */
package net.cydalio.db.daos

import java.util.UUID

import net.cydalio.models.ProjectToBeRemovedFromDevice

interface ProjectToBeRemovedFromDeviceDao : Dao<ProjectToBeRemovedFromDevice, UUID> {
    fun findAll(): List<ProjectToBeRemovedFromDevice>
    fun deleteForProjectWithId(projectId: UUID)
}
