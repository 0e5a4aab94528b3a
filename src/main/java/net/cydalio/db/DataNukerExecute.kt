/*
 * Bundles one data wipe as a no-argument function that runs three steps through DataNukerObject:
 * delete rows, reset last-synced-at values, then deep-reset them when that applies. Its () -> Unit
 * type lets it be passed straight in as the operation to Database.executeInTransaction.
 */
package net.cydalio.db

import java.util.UUID
import net.cydalio.db.daos.DaosProvider
import net.cydalio.db.tables.TableName
import net.cydalio.models.LastSyncedAt

private class DataNukerExecute(
    private val forProjectId: UUID?,
    private val daosProvider: DaosProvider,
    private val tablesToDeleteFrom: List<TableName>,
    private val tablesToResetLastSyncedAtFor: List<LastSyncedAt.Table>,
    private val tablesToDeepResetLastSyncedAtFor: List<LastSyncedAt.Table>
) : () -> Unit {
    override fun invoke() {
        DataNukerObject.deleteFromTables(
            forProjectId = forProjectId,
            daosProvider = daosProvider,
            tablesToDeleteFrom = tablesToDeleteFrom,
        )

        DataNukerObject.resetLastSyncedAt(
            forProjectId = forProjectId,
            daosProvider = daosProvider,
            tablesToResetLastSyncedAtFor = tablesToResetLastSyncedAtFor
        )

        // A deep reset needs a project id, so a null id or an empty list skips this step. The
        // delete and reset steps above still run with the null id.
        if (forProjectId != null && tablesToDeepResetLastSyncedAtFor.isNotEmpty()) {
            DataNukerObject.deepResetLastSyncedAt(
                forProjectId = forProjectId,
                daosProvider = daosProvider,
                tablesToResetLastSyncedAtFor = tablesToDeepResetLastSyncedAtFor
            )
        }
    }
}
