package net.cydalio.app.networking.apiDelegates

import api.LocationService
import net.cydalio.models.Location
import net.cydalio.models.remoteModels.RemoteLocation
import sync.AppDependencies
import sync.SyncSource

/**
 * Location endpoints for the project-model sync flow; no restore function is supplied here.
 */
class LocationApiDelegate(apiDelegateDeps: AppDependencies, callback: SyncSource)
    : BaseApiDelegateForProjectModel<Location, RemoteLocation>(apiDelegateDeps, callback) {

    private val locationApi = createApi(LocationService::class)

    /**
     * Unlike the hyperlink delegate, POST needs no extra path value, so the service method is
     * referenced directly.
     */
    override fun putFunction(remoteModel: RemoteLocation) = locationApi::updateLocation
    override fun postFunction(remoteModel: RemoteLocation) = locationApi::postLocation
    override val getBatchFunction
        get() = locationApi::getLocations
    override fun deleteFunction(remoteModel: RemoteLocation) = locationApi::deleteLocation
    override fun getFunction(remoteModel: RemoteLocation) = locationApi::getLocation

    /**
     * Only GET, POST, UPDATE and DELETE are mapped; a new RemoteLocation.ApiEvent value will not
     * compile until a branch is added.
     */
    override fun mapToApiEvent(remoteModel: RemoteLocation): BaseApiDelegateForProjectModel.ApiEvent {
        return when (remoteModel.apiEvent) {
            RemoteLocation.ApiEvent.GET -> BaseApiDelegateForProjectModel.ApiEvent.GET
            RemoteLocation.ApiEvent.POST -> BaseApiDelegateForProjectModel.ApiEvent.POST
            RemoteLocation.ApiEvent.UPDATE -> BaseApiDelegateForProjectModel.ApiEvent.UPDATE
            RemoteLocation.ApiEvent.DELETE -> BaseApiDelegateForProjectModel.ApiEvent.DELETE
        }
    }
}
