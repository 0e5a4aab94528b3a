/*
 * Copies one Remote_locations row's columns unchanged into a RemoteLocation model.
 */
package net.cydalio.db.tables.dbModelMappers

import net.cydalio.db.local.Remote_locations
import net.cydalio.models.remoteModels.RemoteLocation

internal object RemoteLocationsDbModelMapper: DbModelMapper<RemoteLocation, Remote_locations>
{
    override fun Remote_locations.mapToModel(): RemoteLocation
    {
        // The arguments are named, so the order listed here binds nothing: each value goes to its
        // matching parameter by name.
        return RemoteLocation(

                project_id = project_id,
                api_user_id = api_user_id,
                api_batch_number = api_batch_number,
                json_string = json_string,
                id = id,
                location_id = location_id,
                api_event = api_event
        )

    }
}
