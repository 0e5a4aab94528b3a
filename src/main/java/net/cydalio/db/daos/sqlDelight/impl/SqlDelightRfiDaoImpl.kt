/*
 * Adapts the SQLDelight RFI table to the RFI DAO. Basic Dao operations are delegated to the table.
 * Fat RFI reads go through getQueryForSelectFatRfis, and each row is converted with
 * RfisDbModelMapper. Both fat RFI builders share one table list, so the results depend on user,
 * project user and PM group rows as well as RFI rows.
 */
package net.cydalio.db.daos.sqlDelight.impl

import java.util.UUID

import net.cydalio.db.daos.Dao
import net.cydalio.db.daos.RfiDao
import net.cydalio.db.daos.lib.QueryData
import net.cydalio.db.daos.lib.QueryDatum
import net.cydalio.db.tables.TableName
import net.cydalio.db.tables.sqlDelight.RfisTable
import net.cydalio.db.tables.sqlDelight.UserTable
import net.cydalio.db.tables.sqlDelight.dbModelMappers.RfisDbModelMapper
import net.cydalio.models.Rfi
import net.cydalio.models.lib.FatRfi

/**
 * usersTable is not stored as a property; it is only used for its table name.
 */
class SqlDelightRfiDaoImpl(
    private val rfisTable: RfisTable,
    usersTable: UserTable,
) : Dao<Rfi, UUID> by rfisTable, RfiDao {

    /**
     * A fat RFI query reads RFI, user, project user and PM group rows, so these tables are watched together.
     */
    val tablesInvolvedInFatRfisQuery: List<TableName> = listOf(
        rfisTable.tableName,
        usersTable.tableName,
        TableName.PROJECTS_USERS,
        TableName.PM_GROUPS,
    )

    /**
     * Restricts to active RFIs in the project and passes currentUserId to the query. Every
     * returned row is mapped to a FatRfi through the mapper's extension, brought into scope by
     * with.
     */
    override fun buildQueryDataForActiveFatRfisIn(projectId: UUID, currentUserId: Long): QueryData<FatRfi> {
        return QueryData(
            tablesInvolvedInFatRfisQuery,
            false,
            query = {
                rfisTable.getQueryForSelectFatRfis(
                    projectId = projectId, onlyIncludeActiveRfis = true, currentUserId = currentUserId
                ).executeAsList().map { with(RfisDbModelMapper) { it.mapToFatRfi() } }
            }
        )
    }

    /**
     * The datum's value is null when no row matches the rfi id.
     */
    override fun buildQueryDatumForFatRfi(rfiId: UUID, currentUserId: Long?): QueryDatum<FatRfi?> {
        return QueryDatum(
            tablesInvolvedInFatRfisQuery,
            false,
            query = {
                findFatRfi(rfiId, currentUserId)
            }
        )
    }

    /**
     * Only the RFI table is listed, so changes to task rows are not part of this query's table
     * list.
     */
    override fun buildQueryDataForActiveRfisInTasks(projectId: UUID, taskId: UUID): QueryData<Rfi> =
        QueryData(listOf(tableName), false) { rfisTable.selectActiveRfisInTask(projectId, taskId) }

    override fun buildQueryDataForIdsOfRfisWatchedByUser(projectId: UUID, userId: Long): QueryData<UUID> =
        QueryData(listOf(tableName), false) { rfisTable.selectIdsForWatchedRfisForUserInProject(projectId, userId) }

    /**
     * Deletes every RFI of the project in one table call.
     */
    override fun deleteAllRfisIn(projectId: UUID) = rfisTable.deleteAllRfisIn(projectId)

    /**
     * Passes no project or active filter, so the query builder's defaults for those arguments
     * apply. The limit of 1 keeps executeAsOneOrNull from failing on several rows. An empty result
     * gives null.
     */
    private fun findFatRfi(rfiId: UUID, currentUserId: Long?): FatRfi? = rfisTable.getQueryForSelectFatRfis(
        limit = 1L, specificRfiId = rfiId, currentUserId = currentUserId
    ).executeAsOneOrNull()?.let { with(RfisDbModelMapper) { it.mapToFatRfi() } }
}
