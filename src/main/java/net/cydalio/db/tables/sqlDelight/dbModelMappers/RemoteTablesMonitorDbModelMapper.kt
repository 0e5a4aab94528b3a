/*
 * Maps a Remote_tables_monitor row to a RemoteTableMonitor model using just three columns.
 */
package net.cydalio.db.tables.sqlDelight.dbModelMappers

import net.cydalio.db.local.Remote_tables_monitor
import net.cydalio.models.remoteModels.RemoteTableMonitor

object RemoteTablesMonitorDbModelMapper : DbModelMapper<RemoteTableMonitor, Remote_tables_monitor> {

    override fun Remote_tables_monitor.mapToModel(): RemoteTableMonitor {
        // The arguments are positional (row id, project, then batch number), and this order must
        // match RemoteTableMonitor's constructor.
        return RemoteTableMonitor(remote_table_row_id, project_id, api_batch_number)
    }
}
