/*
 * Converts a Remote_floorplans row into a RemoteFloorplan. It passes the row id, floorplan_id,
 * project_id, api_event, api_user_id, api_batch_number and json_string straight into parameters of
 * the same name.
 */
package net.cydalio.db.tables.dbModelMappers

import net.cydalio.db.local.Remote_floorplans
import net.cydalio.models.remoteModels.RemoteFloorplan

object RemoteFloorplansDbModelMapper : DbModelMapper<RemoteFloorplan, Remote_floorplans> {

    override fun Remote_floorplans.mapToModel(): RemoteFloorplan {
        return RemoteFloorplan(
            id = this.id,
            floorplan_id = this.floorplan_id,
            project_id = this.project_id,
            api_event = this.api_event,
            api_user_id = this.api_user_id,
            api_batch_number = this.api_batch_number,
            json_string = this.json_string
        )
    }
}
