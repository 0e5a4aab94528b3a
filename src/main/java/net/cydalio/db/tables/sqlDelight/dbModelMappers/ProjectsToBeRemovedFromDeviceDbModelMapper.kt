/*
 * Maps a row of the projects-to-be-removed-from-device table to its model.
 */
package net.cydalio.db.tables.sqlDelight.dbModelMappers

import net.cydalio.db.local.Projects_to_be_removed_from_device
import net.cydalio.models.ProjectToBeRemovedFromDevice

object ProjectsToBeRemovedFromDeviceDbModelMapper: DbModelMapper<ProjectToBeRemovedFromDevice, Projects_to_be_removed_from_device> {

    /**
     * Both progress flags, whether database data was nuked and whether files were deleted, are
     * passed through as stored with the project id, and no step is inferred from the other.
     */
    override fun Projects_to_be_removed_from_device.mapToModel(): ProjectToBeRemovedFromDevice {
        return ProjectToBeRemovedFromDevice(
            projectId = project_id,
            dbDataNuked = db_data_nuked,
            filesDeleted = files_deleted,
        )
    }
}
