/*
 * Builds a RemoteTableMonitor from three Remote_tables_monitor columns.
 */
package net.cydalio.db.tables.dbModelMappers

import net.cydalio.db.local.Remote_tables_monitor
import net.cydalio.models.remoteModels.RemoteTableMonitor

internal object RemoteTablesMonitorDbModelMapper: DbModelMapper<RemoteTableMonitor, Remote_tables_monitor>
{
    override fun Remote_tables_monitor.mapToModel(): RemoteTableMonitor
    {
        // The model's id is filled from remote_table_row_id, while project_id and api_batch_number
        // are copied under the same names.
        return RemoteTableMonitor(
                id=remote_table_row_id,
                project_id=project_id,
                api_batch_number=api_batch_number)
    }
}
