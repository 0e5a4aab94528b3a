package net.cydalio.db.daos.impl

import java.util.UUID

import net.cydalio.db.daos.Dao
import net.cydalio.db.daos.SubmittalWatcherDao
import net.cydalio.db.tables.SubmittalWatchersTable
import net.cydalio.models.SubmittalWatcher

/**
 * Generic Dao operations come from the watchers table; only the project-wide delete is written
 * here.
 */
class SubmittalWatcherDaoImpl(
    private val submittalWatchersTable: SubmittalWatchersTable
) : SubmittalWatcherDao, Dao<SubmittalWatcher, UUID> by submittalWatchersTable {
    /**
     * Declared for the active-watchers query but not referenced by any member shown in this class.
     */
    private val tablesInvolvedInActiveSubmittalWatchersQuery = listOf(submittalWatchersTable.tableName)

    override fun deleteAllSubmittalWatchersIn(projectId: UUID) {
        submittalWatchersTable.deleteAllSubmittalWatchersIn(projectId)
    }
}
