/*
 * Builds a RemoteLocation record for a Location from the event kind and API metadata passed into
 * the ProjectResourceAgentForUi callback; each record gets a fresh random id but carries the
 * location's own id and project id.
 */
package net.cydalio.app.db.curation

import java.util.UUID

import net.cydalio.models.Location
import net.cydalio.models.remoteModels.RemoteLocation

internal class LocationRemoteMapper : ProjectResourceAgentForUi.Callback<Location, RemoteLocation> {

    override fun buildRemoteModelWithoutFiles(
            resource: Location,
            newDataFor: ProjectResourceAgentForUi.NewDataFor,
            apiUserId: Long,
            apiBatchNumber: Long,
            jsonString: String?
    ): RemoteLocation {
        // The event is matched by constant name, so valueOf throws IllegalArgumentException when
        // the NewDataFor constant has no ApiEvent of the same name.
        return RemoteLocation(
                UUID.randomUUID(),
                resource.id,
                resource.projectId,
                RemoteLocation.ApiEvent.valueOf(newDataFor.name),
                apiUserId,
                apiBatchNumber,
                jsonString
        )
    }

}
