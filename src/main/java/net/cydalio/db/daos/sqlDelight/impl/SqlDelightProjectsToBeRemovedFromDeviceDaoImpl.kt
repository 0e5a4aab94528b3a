/*
 * Exposes the SqlDelight table of projects queued for removal from the device as a
 * ProjectToBeRemovedFromDeviceDao. Generic Dao operations, keyed by UUID, are delegated straight
 * to that table.
 */
package net.cydalio.db.daos.sqlDelight.impl

import java.util.UUID

import net.cydalio.db.daos.Dao
import net.cydalio.db.daos.ProjectToBeRemovedFromDeviceDao
import net.cydalio.db.tables.sqlDelight.ProjectsToBeRemovedFromDeviceTable
import net.cydalio.models.ProjectToBeRemovedFromDevice

internal class SqlDelightProjectsToBeRemovedFromDeviceDaoImpl(
        private val projectsToBeRemovedFromDeviceTable: ProjectsToBeRemovedFromDeviceTable
) : Dao<ProjectToBeRemovedFromDevice, UUID> by projectsToBeRemovedFromDeviceTable, ProjectToBeRemovedFromDeviceDao {

    /**
     * Clears every queued entry stored for that project id, not just a single row.
     */
    override fun deleteForProjectWithId(projectId: UUID) {
        projectsToBeRemovedFromDeviceTable.deleteAllProjectsToBeRemovedFromDeviceIn(projectId)
    }

    /**
     * Returns every queued project with no filtering.
     */
    override fun findAll(): List<ProjectToBeRemovedFromDevice> {
        return projectsToBeRemovedFromDeviceTable.selectAll()
    }
}
