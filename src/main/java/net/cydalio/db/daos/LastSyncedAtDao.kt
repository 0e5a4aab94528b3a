/*
 * Declares data access for per-table, per-project sync timestamps keyed by LastSyncedAt.Id. An
 * update records a from/to window with a rollback count and first-sync and catch-up completion
 * flags. Resets can target given tables in one project, given tables without a project argument,
 * or all tables of all projects.
 */
package net.cydalio.db.daos

import java.util.UUID
import net.cydalio.models.LastSyncedAt
import org.joda.time.DateTime

interface LastSyncedAtDao : Dao<LastSyncedAt, LastSyncedAt.Id> {

    fun updateLastSyncTime(
        from: DateTime, havingRollbackCount: Int, to: DateTime, isFirstSyncComplete: Boolean,
        isCatchUpSyncComplete: Boolean, forTable: LastSyncedAt.Table, forProjectId: UUID
    )

    fun resetLastSyncedAtFor(tables: List<LastSyncedAt.Table>, projectId: UUID)

    /**
     * Overload of the reset above that takes no project id.
     */
    fun resetLastSyncedAtFor(tables: List<LastSyncedAt.Table>)

    fun findLastSyncedFor(table: LastSyncedAt.Table, projectId: UUID): LastSyncedAt?

    fun findLastSyncedAtOfAllTablesIn(projectId: UUID): List<LastSyncedAt>

    fun rollbackLastSyncedAtIfAhead(
        tables: List<LastSyncedAt.Table>,
        projectId: UUID,
        toDateTime: DateTime
    ) : Boolean

    fun deleteAllLastSyncedAtFor(projectId: UUID)

    fun resetLastSyncedAtOfAllTablesOfAllProjects()

}
