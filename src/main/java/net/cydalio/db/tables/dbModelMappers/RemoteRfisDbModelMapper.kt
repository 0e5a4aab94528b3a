/*
 * Copies one Remote_rfis row into a RemoteRfi model, including creator_pm_group_id and
 * location_id, with every value passed through unchanged.
 */
package net.cydalio.db.tables.dbModelMappers

import net.cydalio.db.local.Remote_rfis
import net.cydalio.models.remoteModels.RemoteRfi

object RemoteRfisDbModelMapper : DbModelMapper<RemoteRfi, Remote_rfis> {
    override fun Remote_rfis.mapToModel(): RemoteRfi {

        // The arguments are named, so their order is free; only their names and types must line up
        // with the row.
        return RemoteRfi(
                id = id,
                project_id = project_id,
                api_user_id = api_user_id,
                api_batch_number = api_batch_number,
                json_string = json_string,
                api_event = api_event,
                rfi_id = rfi_id,
                creator_pm_group_id = creator_pm_group_id,
                location_id = location_id
        )
    }
}
