/*
 * Assembles the Last_synced_at table adapter, which stores a sync time for each project and
 * LastSyncedAt.Table value.
 */
package net.cydalio.db.modelAdapters.local

import net.cydalio.db.columnAdapters.DateTimeColumnAdapter
import net.cydalio.db.columnAdapters.EnumColumnAdapter
import net.cydalio.db.columnAdapters.UuidColumnAdapter
import net.cydalio.db.local.Last_synced_at
import net.cydalio.models.LastSyncedAt

internal object LastSyncedAtAdapter {
    /**
     * The enum adapter is typed to LastSyncedAt.Table, which is the enum bound to the lsa_table
     * column.
     */
    fun create(
        uuidColumnAdapter: UuidColumnAdapter,
        dateTimeColumnAdapter: DateTimeColumnAdapter,
        lsaTableColumnAdapter: EnumColumnAdapter<LastSyncedAt.Table>
    ): Last_synced_at.Adapter = Last_synced_at.Adapter(
        project_idAdapter = uuidColumnAdapter,
        lsa_tableAdapter = lsaTableColumnAdapter,
        last_sync_timeAdapter = dateTimeColumnAdapter
    )
}
