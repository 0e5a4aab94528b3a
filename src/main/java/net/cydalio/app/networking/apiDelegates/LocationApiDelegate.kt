/*
 * Gives the project-model base delegate the location service's update, create, batch, delete and
 * get endpoints, and maps each remote location's event to the base ApiEvent. No function here
 * reads the remote model, and no restore function is overridden.
 */
package net.cydalio.app.networking.apiDelegates

import api.LocationService
import net.cydalio.models.Location
import net.cydalio.models.remoteModels.RemoteLocation
import sync.AppDependencies
import sync.SyncSource

class LocationApiDelegate(apiDelegateDeps: AppDependencies, callback: SyncSource<Location, RemoteLocation>)
    : BaseApiDelegateForProjectModel<Location, RemoteLocation, SyncSource<Location, RemoteLocation>>(apiDelegateDeps, callback) {

    /**
     * Created once at construction; every bound reference below targets it.
     */
    private val locationApi = createApi(LocationService::class)

    override fun getUpdateFunction(remoteModel: RemoteLocation) = locationApi::updateLocation
    override fun getPostFunction(remoteModel: RemoteLocation) = locationApi::createLocation
    override fun getBatchFunction() = locationApi::getLocations
    override fun getDeleteFunction(remoteModel: RemoteLocation) = locationApi::deleteLocation
    override fun getGetFunction(remoteModel: RemoteLocation) = locationApi::getLocation

    /**
     * With no else, these four branches cover the whole enum; a new value must be mapped here to
     * compile.
     */
    override fun getApiEvent(remoteModel: RemoteLocation): BaseApiDelegateForProjectModel.ApiEvent {
        return when (remoteModel.apiEvent) {
            RemoteLocation.ApiEvent.GET -> BaseApiDelegateForProjectModel.ApiEvent.GET
            RemoteLocation.ApiEvent.POST -> BaseApiDelegateForProjectModel.ApiEvent.POST
            RemoteLocation.ApiEvent.UPDATE -> BaseApiDelegateForProjectModel.ApiEvent.UPDATE
            RemoteLocation.ApiEvent.DELETE -> BaseApiDelegateForProjectModel.ApiEvent.DELETE
        }
    }
}
