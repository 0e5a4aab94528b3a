/*
 * Turns a row of the non-project-based last-sync table into the NonProjectBasedLastSyncedAt model,
 * one field at a time.
 */
package net.cydalio.db.tables.sqlDelight.dbModelMappers

import net.cydalio.db.local.Non_project_based_last_synced_at_table
import net.cydalio.models.NonProjectBasedLastSyncedAt

object NonProjectBasedLastSyncedAtDbModelMapper: DbModelMapper<NonProjectBasedLastSyncedAt, Non_project_based_last_synced_at_table> {

    /**
     * Only lsa_kind is renamed, to kind. The sync time, rollback count, region and first-sync flag
     * pass through unchanged, and no defaults are applied.
     */
    override fun Non_project_based_last_synced_at_table.mapToModel(): NonProjectBasedLastSyncedAt {
        return NonProjectBasedLastSyncedAt(
            userId = user_id,
            lastSyncTime = last_sync_time,
            rollbackCount = rollback_count,
            kind = lsa_kind,
            regionId = region_id,
            isFirstSyncComplete = is_first_sync_complete,
        )
    }
}
