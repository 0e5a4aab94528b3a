package net.cydalio.db

import java.util.UUID
import net.cydalio.db.daos.DaosProvider
import net.cydalio.db.tables.TableName
import net.cydalio.models.LastSyncedAt

/**
 * Wipes a project's local rows so they can be fetched again.
 */
interface DataNuker {
    /**
     * Deletes entries from the provided tables and resets the last
     * synced at timestamp for any table provided in [tablesToResetLastSyncedAtFor]
     * for the provided project.
     *
     * When [tablesToDeepResetLastSyncedAtFor] are specified, we also
     * perform a deep reset of last sync for those tables that are specified.
     */
    fun nukeForProject(
        projectId: UUID,
        database: Database,
        daosProvider: DaosProvider,
        tablesToDeleteFrom: List<TableName>,
        tablesToResetLastSyncedAtFor: List<LastSyncedAt.Table>,
        tablesToDeepResetLastSyncedAtFor: List<LastSyncedAt.Table> = emptyList()
    )
}
