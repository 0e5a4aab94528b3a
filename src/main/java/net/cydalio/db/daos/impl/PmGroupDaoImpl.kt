/*
 * Adapts PmGroupsTable to the PmGroupDao interface: each explicitly overridden operation forwards
 * its arguments unchanged to the table. Kotlin class delegation supplies any other Dao member from
 * the same table. The only logic of its own packages the active-groups select into a deferred
 * QueryData.
 */
package net.cydalio.db.daos.impl

import java.util.UUID

import net.cydalio.db.daos.Dao
import net.cydalio.db.daos.PmGroupDao
import net.cydalio.db.daos.lib.QueryData
import net.cydalio.db.tables.PmGroupsTable
import net.cydalio.db.tables.TableName
import net.cydalio.models.PmGroup

class PmGroupDaoImpl(
        private val pmGroupsTable: PmGroupsTable
) : PmGroupDao, Dao<PmGroup, UUID> by pmGroupsTable {
    /**
     * Returns the fixed PM_GROUPS value rather than reading it from the table; the QueryData below
     * reuses it.
     */
    override val tableName: TableName
        get() = TableName.PM_GROUPS

    /**
     * The lambda captures projectId and is not run here, so the select runs each time the holder
     * invokes it. The QueryData names only this one table and is flagged as affected by filtering
     * but not by paging.
     */
    override fun buildQueryDataForActivePmGroupsIn(projectId: UUID): QueryData<PmGroup> = QueryData(
            tablesInvolved = listOf(tableName),
            affectedByPaging = false,
            affectedByFiltering = true,
            query = { pmGroupsTable.selectActivePmGroupsIn(projectId) }
    )

    override fun delete(models: List<PmGroup>) = pmGroupsTable.delete(models)

    override fun deleteAll() = pmGroupsTable.deleteAll()

    override fun deleteAllPmGroupsIn(projectId: UUID) = pmGroupsTable.deleteAllPmGroupsIn(projectId)

    override fun deleteById(ids: List<UUID>) = pmGroupsTable.deleteById(ids)

    override fun findById(id: UUID): PmGroup? = pmGroupsTable.findById(id)

    override fun insert(models: List<PmGroup>) = pmGroupsTable.insert(models)

    override fun insertOrReplace(models: List<PmGroup>) = pmGroupsTable.insertOrReplace(models)

    override fun update(models: List<PmGroup>) = pmGroupsTable.update(models)
}
