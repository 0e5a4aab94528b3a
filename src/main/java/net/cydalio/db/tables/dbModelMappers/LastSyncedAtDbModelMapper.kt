/*
 * Copies one Last_synced_at row into the LastSyncedAt model, renaming snake_case columns to
 * camelCase and passing the flags, time and rollback count through unchanged.
 */
package net.cydalio.db.tables.dbModelMappers

import net.cydalio.db.local.Last_synced_at
import net.cydalio.models.LastSyncedAt

object LastSyncedAtDbModelMapper : DbModelMapper<LastSyncedAt, Last_synced_at> {
    override fun Last_synced_at.mapToModel() = LastSyncedAt(
        projectId = project_id,
        lsaTable = lsa_table,
        isFirstSyncComplete = is_first_sync_complete,
        isCatchUpSyncComplete = is_catch_up_sync_complete,
        lastSyncTime = last_sync_time,
        rollbackCount = rollback_count
    )
}
