/*
 * Builds the remote tables monitor Adapter, which takes only UUID columns, so the same
 * uuidColumnAdapter is passed to both of its slots.
 */
package net.cydalio.db.modelAdapters.local

import net.cydalio.db.columnAdapters.UuidColumnAdapter
import net.cydalio.db.local.Remote_tables_monitor

object RemoteTablesMonitorAdapter {

    fun create(
        uuidColumnAdapter: UuidColumnAdapter,
    ): Remote_tables_monitor.Adapter =
        Remote_tables_monitor.Adapter(
            uuidColumnAdapter,
            uuidColumnAdapter,
        )
}
