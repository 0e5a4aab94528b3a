/*
 * Converts a stored remote floorplan row to its model by handing each column to the matching named
 * constructor parameter.
 */
package net.cydalio.db.tables.sqlDelight.dbModelMappers

import net.cydalio.db.local.Remote_floorplans
import net.cydalio.models.remoteModels.RemoteFloorplan

object RemoteFloorplansDbModelMapper : DbModelMapper<RemoteFloorplan, Remote_floorplans> {

    override fun Remote_floorplans.mapToModel(): RemoteFloorplan {
        // The raw json_string is passed on untouched, and no parsing happens in this mapper.
        return RemoteFloorplan(
                id = id,
                floorplanId = floorplan_id,
                projectId = project_id,
                apiEvent = api_event,
                apiUserId = api_user_id,
                apiBatchNumber = api_batch_number,
                jsonString = json_string
        )
    }
}
