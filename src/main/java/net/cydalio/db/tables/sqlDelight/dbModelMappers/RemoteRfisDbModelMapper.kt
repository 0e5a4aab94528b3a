/*
 * Converts a Remote_rfis row into a RemoteRfi model, passing its nine columns unchanged.
 */
package net.cydalio.db.tables.sqlDelight.dbModelMappers

import net.cydalio.db.local.Remote_rfis
import net.cydalio.models.remoteModels.RemoteRfi

object RemoteRfisDbModelMapper : DbModelMapper<RemoteRfi, Remote_rfis> {

    override fun Remote_rfis.mapToModel(): RemoteRfi {
        // The api fields come first here, and this positional order must match RemoteRfi's
        // constructor.
        return RemoteRfi(api_user_id, api_batch_number, json_string, id, project_id, rfi_id, creator_pm_group_id, location_id, api_event)
    }
}
