/*
 * Copies a row of projects marked for removal from the device into its model, keeping the project
 * id and two removal-progress flags.
 */
package net.cydalio.db.tables.dbModelMappers

import net.cydalio.db.local.Projects_to_be_removed_from_device
import net.cydalio.models.ProjectToBeRemovedFromDevice

object ProjectsToBeRemovedFromDeviceDbModelMapper: DbModelMapper<ProjectToBeRemovedFromDevice, Projects_to_be_removed_from_device> {
    /**
     * Named arguments make this mapping independent of the order of the constructor's parameters.
     */
    override fun Projects_to_be_removed_from_device.mapToModel(): ProjectToBeRemovedFromDevice {
        return ProjectToBeRemovedFromDevice(
                projectId = project_id,
                dbDataNuked = db_data_nuked,
                filesDeleted = files_deleted
        )
    }
}
