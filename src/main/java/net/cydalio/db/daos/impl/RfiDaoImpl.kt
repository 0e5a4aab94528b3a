/*
 * Serves RFI reads. Generic Dao calls are forwarded to rfisTable by Kotlin delegation. Each
 * builder wraps a table select in a QueryData or QueryDatum, together with the names of the tables
 * it reads and the flags write = false and allowedDuringSync = true. Both fat RFI builders use the
 * getQueryForSelectFatRfis select and map its rows through RfisDbModelMapper.
 */
package net.cydalio.db.daos.impl

import java.util.UUID

import net.cydalio.db.daos.Dao
import net.cydalio.db.daos.RfiDao
import net.cydalio.db.daos.lib.QueryData
import net.cydalio.db.daos.lib.QueryDatum
import net.cydalio.db.tables.PmGroupsTable
import net.cydalio.db.tables.ProjectUserTable
import net.cydalio.db.tables.RfiTasksTable
import net.cydalio.db.tables.RfiWatchersTable
import net.cydalio.db.tables.RfisTable
import net.cydalio.db.tables.UserTable
import net.cydalio.db.tables.dbModelMappers.RfisDbModelMapper
import net.cydalio.models.Rfi
import net.cydalio.models.lib.FatRfi

class RfiDaoImpl(
        rfisTable: RfisTable,
        private val rfiWatchersTable: RfiWatchersTable,
        usersTable: UserTable,
        projectUserTable: ProjectUserTable,
        rfiTasksTable: RfiTasksTable,
        pmGroupsTable: PmGroupsTable) : Dao<Rfi, UUID> by rfisTable, RfiDao {

    /**
     * The constructor parameter feeds the delegation clause, and keeping it as a private property
     * as well lets the functions and lambdas below reach the same table.
     */
    private val rfisTable = rfisTable

    /**
     * Shared by the fat list builder and the single lookup builder, so both declare the same four
     * tables.
     */
    val tablesInvolvedInFatRfisQuery = listOf(
            rfisTable.tableName,
            usersTable.tableName,
            projectUserTable.tableName,
            pmGroupsTable.tableName
    )

    override fun buildQueryDataForActiveFatRfisIn(projectId: UUID, currentUserId: Long): QueryData<FatRfi> {
        // This method only packages the lambda, with isActive fixed to true. The select runs, and
        // each row is mapped with mapToFatRfi, only when QueryData invokes the lambda.
        return QueryData<FatRfi>(
                tablesInvolvedInFatRfisQuery,
                write = false,
                allowedDuringSync = true) {
            rfisTable.getQueryForSelectFatRfis(
                    projectId = projectId,
                    isActive = true,
                    currentUserId = currentUserId
            ).executeAsList().map(RfisDbModelMapper::mapToFatRfi)
        }
    }

    /**
     * Declares only the RFI table name and maps rows to plain Rfi models rather than fat ones.
     */
    override fun buildQueryDataForActiveRfisInTasks(projectId: UUID, taskId: UUID): QueryData<Rfi> {
        return QueryData(
                listOf(rfisTable.tableName),
                write = false,
                allowedDuringSync = true) {
            rfisTable.selectActiveRfisinTask(
                    projectId = projectId,
                    taskId = taskId).executeAsList().map(RfisDbModelMapper::mapToModel)
        }
    }

    override fun buildQueryDataForIdsOfRfisWatchedByUser(projectId: UUID, userId: Long): QueryData<UUID> {
        return QueryData(
                listOf(rfisTable.tableName, rfiWatchersTable.tableName),
                write = false,
                allowedDuringSync = true) {
            // Rows are returned as selected, with no mapper, so the list holds the ids of the
            // watched RFIs.
            rfisTable.selectIdsForWatchedRfisForUserInProject(
                    projectId = projectId,
                    userId = userId
            ).executeAsList()
        }
    }

    override fun buildQueryDatumForFatRfi(rfiId: UUID, currentUserId: Long?): QueryDatum<FatRfi?> {
        return QueryDatum(
                tablesInvolvedInFatRfisQuery,
                write = false,
                allowedDuringSync = true) {
            findFatRfi(rfiId, currentUserId)
        }
    }

    private fun findFatRfi(rfiId: UUID, currentUserId: Long?): FatRfi? {
        // Reuses the fat select filtered by id, passing no isActive argument. With limit = 1, at
        // most one row comes back; executeAsOneOrNull yields null when nothing matches, and the
        // safe call then skips mapping.
        return rfisTable.getQueryForSelectFatRfis(
                id = rfiId,
                currentUserId = currentUserId,
                limit = 1).executeAsOneOrNull()?.let {
            RfisDbModelMapper.mapToFatRfi(it)
        }
    }
}
