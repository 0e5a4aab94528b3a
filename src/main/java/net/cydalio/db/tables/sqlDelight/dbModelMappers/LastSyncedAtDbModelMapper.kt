/*
 * Maps a last_synced_at row to the LastSyncedAt model, copying sync time, rollback count and both
 * completion flags, and renaming the lsa_table column to table.
 */
package net.cydalio.db.tables.sqlDelight.dbModelMappers

import net.cydalio.db.local.Last_synced_at
import net.cydalio.models.LastSyncedAt

internal object LastSyncedAtDbModelMapper : DbModelMapper<LastSyncedAt, Last_synced_at> {
    override fun Last_synced_at.mapToModel() = mapToModel(this)

    /**
     * Renamed for the JVM because it would otherwise clash with the extension above, which
     * compiles to the same mapToModel signature.
     */
    @JvmName("mapRowToModel")
    fun mapToModel(row: Last_synced_at) =
        LastSyncedAt(
            projectId = row.project_id,
            table = row.lsa_table,
            lastSyncTime = row.last_sync_time,
            rollbackCount = row.rollback_count,
            isFirstSyncComplete = row.is_first_sync_complete,
            isCatchUpSyncComplete = row.is_catch_up_sync_complete,
        )
}
