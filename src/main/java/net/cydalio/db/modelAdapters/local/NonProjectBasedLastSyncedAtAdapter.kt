/*
 * Builds the adapter for the sync-time table whose columns are a kind, a region and a sync time
 * rather than a project id, so no UUID adapter is needed.
 */
package net.cydalio.db.modelAdapters.local

import net.cydalio.db.columnAdapters.DateTimeColumnAdapter
import net.cydalio.db.columnAdapters.EnumColumnAdapter
import net.cydalio.db.local.Non_project_based_last_synced_at_table
import net.cydalio.models.NonProjectBasedLastSyncedAt
import net.cydalio.models.TargetBackendId

/**
 * Declared without internal, so unlike most of these builders it is visible outside its module.
 */
object NonProjectBasedLastSyncedAtAdapter {
    fun create(
        dateTimeColumnAdapter: DateTimeColumnAdapter,
        kindAdapter: EnumColumnAdapter<NonProjectBasedLastSyncedAt.Kind>,
        regionIdAdapter: EnumColumnAdapter<TargetBackendId>
    ): Non_project_based_last_synced_at_table.Adapter =
        Non_project_based_last_synced_at_table.Adapter(
            lsa_kindAdapter = kindAdapter,
            region_idAdapter = regionIdAdapter,
            last_sync_timeAdapter = dateTimeColumnAdapter
        )
}
