/*
 * Records projects queued for removal from the device, keyed by UUID, by forwarding each read and
 * write to ProjectsToBeRemovedFromDeviceTable. The class also delegates the Dao interface to that
 * same table, but the members shown here are overridden with explicit bodies that make the calls
 * themselves.
 */
package net.cydalio.db.daos.impl

import java.util.UUID

import net.cydalio.db.daos.Dao
import net.cydalio.db.daos.ProjectToBeRemovedFromDeviceDao
import net.cydalio.db.tables.ProjectsToBeRemovedFromDeviceTable
import net.cydalio.db.tables.TableName
import net.cydalio.models.ProjectToBeRemovedFromDevice

class ProjectsToBeRemovedFromDeviceDaoImpl(
    private val projectsToBeRemovedFromDeviceTable: ProjectsToBeRemovedFromDeviceTable,
): ProjectToBeRemovedFromDeviceDao, Dao<ProjectToBeRemovedFromDevice, UUID> by projectsToBeRemovedFromDeviceTable {

    override val tableName: TableName
        get() = projectsToBeRemovedFromDeviceTable.tableName

    override fun delete(models: List<ProjectToBeRemovedFromDevice>) {
        projectsToBeRemovedFromDeviceTable.delete(models)
    }

    override fun deleteById(ids: List<UUID>) {
        projectsToBeRemovedFromDeviceTable.deleteById(ids)
    }

    /**
     * Returns every queued row through the table's selectAll rather than a find-style method.
     */
    override fun findAll(): List<ProjectToBeRemovedFromDevice> {
        return projectsToBeRemovedFromDeviceTable.selectAll()
    }

    override fun findById(id: UUID): ProjectToBeRemovedFromDevice? {
        return projectsToBeRemovedFromDeviceTable.findById(id)
    }

    override fun insert(models: List<ProjectToBeRemovedFromDevice>) {
        projectsToBeRemovedFromDeviceTable.insert(models)
    }

    override fun insertOrReplace(models: List<ProjectToBeRemovedFromDevice>) {
        projectsToBeRemovedFromDeviceTable.insertOrReplace(models)
    }

    override fun update(models: List<ProjectToBeRemovedFromDevice>) {
        projectsToBeRemovedFromDeviceTable.update(models)
    }

    /**
     * Removes the queued entries for one project through the table's project-scoped delete,
     * instead of deleteById with a list of ids.
     */
    override fun deleteForProjectWithId(projectId: UUID) {
        projectsToBeRemovedFromDeviceTable.deleteAllProjectsToBeRemovedFromDeviceIn(projectId)
    }

    override fun deleteAll() {
        projectsToBeRemovedFromDeviceTable.deleteAll()
    }
}
