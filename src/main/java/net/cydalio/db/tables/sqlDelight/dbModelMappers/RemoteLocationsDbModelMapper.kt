/*
 * Maps a Remote_locations row onto a RemoteLocation model, passing its seven columns to the
 * constructor without transformation.
 */
package net.cydalio.db.tables.sqlDelight.dbModelMappers

import net.cydalio.db.local.Remote_locations
import net.cydalio.models.remoteModels.RemoteLocation

object RemoteLocationsDbModelMapper : DbModelMapper<RemoteLocation, Remote_locations> {

    override fun Remote_locations.mapToModel(): RemoteLocation {
        // The arguments are positional, so keep this order in step with RemoteLocation's
        // parameters.
        return RemoteLocation(id, location_id, project_id, api_event, api_user_id, api_batch_number, json_string)
    }
}
