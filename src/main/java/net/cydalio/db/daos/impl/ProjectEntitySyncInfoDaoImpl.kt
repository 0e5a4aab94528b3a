/*
 * Adapts ProjectEntitySyncInfoTable to ProjectEntitySyncInfoDao by forwarding each operation
 * unchanged to the table. Class delegation fills in any Dao member not overridden here.
 */
package net.cydalio.db.daos.impl

import java.util.UUID

import net.cydalio.db.daos.Dao
import net.cydalio.db.daos.ProjectEntitySyncInfoDao
import net.cydalio.db.tables.ProjectEntitySyncInfoTable
import net.cydalio.db.tables.TableName
import net.cydalio.models.ProjectEntitySyncInfo

class ProjectEntitySyncInfoDaoImpl(
        private val table: ProjectEntitySyncInfoTable
) : ProjectEntitySyncInfoDao, Dao<ProjectEntitySyncInfo, UUID> by table {
    /**
     * Read from the table on each access, so this DAO always reports the table's own name.
     */
    override val tableName: TableName
        get() = table.tableName

    override fun delete(models: List<ProjectEntitySyncInfo>)
            = table.delete(models)

    override fun deleteAll()
            = table.deleteAll()

    override fun deleteById(ids: List<UUID>)
            = table.deleteById(ids)

    override fun findById(id: UUID): ProjectEntitySyncInfo?
            = table.findById(id)

    override fun insert(models: List<ProjectEntitySyncInfo>)
            = table.insert(models)

    override fun insertOrReplace(models: List<ProjectEntitySyncInfo>)
            = table.insertOrReplace(models)

    override fun update(models: List<ProjectEntitySyncInfo>)
            = table.update(models)

}
