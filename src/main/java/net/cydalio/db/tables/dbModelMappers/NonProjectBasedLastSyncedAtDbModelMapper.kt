/*
 * Turns a stored non-project-based last-synced-at row into its model by copying each field by
 * name, including the first-sync flag and the rollback count.
 */
package net.cydalio.db.tables.dbModelMappers

import net.cydalio.db.local.Non_project_based_last_synced_at_table
import net.cydalio.models.NonProjectBasedLastSyncedAt

object NonProjectBasedLastSyncedAtDbModelMapper :
    DbModelMapper<NonProjectBasedLastSyncedAt, Non_project_based_last_synced_at_table> {
    /**
     * No value is checked or converted, so a row maps the same way for any lsa_kind or region_id.
     */
    override fun Non_project_based_last_synced_at_table.mapToModel(): NonProjectBasedLastSyncedAt {
        return NonProjectBasedLastSyncedAt(
            user_id = user_id,
            lsa_kind = lsa_kind,
            region_id = region_id,
            is_first_sync_complete = is_first_sync_complete,
            last_sync_time = last_sync_time,
            rollback_count = rollback_count
        )
    }
}
