package net.cydalio.db.daos.sqlDelight.impl

import java.util.UUID
import net.cydalio.db.daos.lib.QueryData

import net.cydalio.db.daos.Dao
import net.cydalio.db.daos.PmGroupDao
import net.cydalio.db.tables.TableName
import net.cydalio.db.tables.sqlDelight.PmGroupsTable
import net.cydalio.models.PmGroup

class SqlDelightPmGroupDaoImpl(private val pmGroupsTable: PmGroupsTable) : PmGroupDao,
    Dao<PmGroup, UUID> by pmGroupsTable {

    /**
     * This is a fixed constant and is not read from pmGroupsTable. It must stay equal to the
     * name that the table reports.
     */
    override val tableName: TableName
        get() = TableName.PM_GROUPS

    override fun deleteAllPmGroupsIn(projectId: UUID) =
        pmGroupsTable
            .deleteAllPmGroupsIn(projectId)

    override fun buildQueryDataForActivePmGroupsIn(projectId: UUID): QueryData<PmGroup> =
        QueryData(listOf(pmGroupsTable.tableName), false) { pmGroupsTable.selectActivePmGroupsIn(projectId) }
}
