/*
 * Gives access to the projects queued for removal from the device: findAll returns every queued
 * row, and deleteForProjectWithId removes the entries for one project. The table, its name and its
 * DAO are fetched from the provider on each access.
 */
package net.cydalio.db.daos.impl

import com.landerel.falkon.dao.Dao
import com.landerel.falkon.dao.findAll

import java.util.UUID

import net.cydalio.db.daos.ProjectToBeRemovedFromDeviceDao
import net.cydalio.db.tables.FalkonTablesProvider
import net.cydalio.db.tables.ProjectsToBeRemovedFromDeviceTable
import net.cydalio.db.tables.TableName
import net.cydalio.models.ProjectToBeRemovedFromDevice

internal class ProjectToBeRemovedFromDeviceDaoImpl(
    private val falkonTablesProvider: FalkonTablesProvider
): BaseDaoImpl<ProjectToBeRemovedFromDevice, UUID>(),
    ProjectToBeRemovedFromDeviceDao {

    /**
     * Matches on the projectId column rather than the row's own key, so it removes every queued
     * row for that project.
     */
    override fun deleteForProjectWithId(id: UUID) {
        falkonDao.deleteBuilder().where().eq(table.projectId, id).delete()
    }

    override fun findAll(): List<ProjectToBeRemovedFromDevice> {
        return falkonDao.findAll()
    }

    private val table: ProjectsToBeRemovedFromDeviceTable
        get() = falkonTablesProvider.projectsToBeRemovedFromDeviceTable
    override val tableName: TableName
        get() = table.tableName
    override val falkonDao: Dao<ProjectToBeRemovedFromDevice, UUID>
        get() = table.dao
}
