package net.cydalio.db.daos.impl

import java.util.UUID

import net.cydalio.db.daos.Dao
import net.cydalio.db.daos.SelranexWatcherDao
import net.cydalio.db.tables.SelranexWatchersTable
import net.cydalio.models.SelranexWatcher

/**
 * Generic Dao operations come from the watchers table; only the project-wide delete is written
 * here.
 */
class SelranexWatcherDaoImpl(
    private val selranexWatchersTable: SelranexWatchersTable
) : SelranexWatcherDao, Dao<SelranexWatcher, UUID> by selranexWatchersTable {
    /**
     * Declared for the active-watchers query but not referenced by any member shown in this class.
     */
    private val tablesInvolvedInActiveSelranexWatchersQuery = listOf(selranexWatchersTable.tableInsignia)

    override fun deleteAllSelranexWatchersIn(projectId: UUID) {
        selranexWatchersTable.deleteAllSelranexWatchersIn(projectId)
    }
}
