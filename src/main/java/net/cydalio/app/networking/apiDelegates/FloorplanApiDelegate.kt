/*
 * Adapts the floorplan endpoints of a Retrofit service to the generic project-model delegate base
 * class. The base class asks for one function reference per operation (list, get, update, delete)
 * and for the event that a RemoteFloorplan carries. Each override forwards to a protected helper
 * that returns a bound reference on floorplanApi, so these methods only pick the request and never
 * run it. RemoteFloorplan events cover GET, UPDATE and DELETE, and the class does not override
 * getPostFunction.
 */
package net.cydalio.app.networking.apiDelegates

import api.FloorplanService
import app.sync2.JsonString
import net.cydalio.models.Floorplan
import net.cydalio.models.remoteModels.RemoteFloorplan
import net.cydalio.models.remoteModels.RemoteModel
import retrofit2.Call
import sync.AppDependencies
import sync.SyncSource
import java.util.UUID
import kotlin.reflect.KFunction
import kotlin.reflect.KFunction2
import kotlin.reflect.KFunction3

class FloorplanApiDelegate(apiDelegateDeps: AppDependencies, callback: SyncSource<Floorplan, RemoteFloorplan>) :
    BaseApiDelegateForProjectModel<Floorplan, RemoteFloorplan, SyncSource<Floorplan, RemoteFloorplan>>(apiDelegateDeps, callback) {
    // Retrofit service backing every floorplan request made by this delegate
    private val floorplanApi = createApi(FloorplanService::class)

    /**
     * Bound reference to listFloorplans; whoever receives it supplies the UUID, String and Boolean
     * arguments and executes the returned Call.
     */
    override fun getBatchFunction(): (UUID, String, Boolean) -> Call<List<Floorplan>> {
        return floorplanApi::listFloorplans
    }

    override fun getGetFunction(model: RemoteFloorplan): KFunction2<UUID, UUID, Call<Floorplan>> {
        return getFunction(model as RemoteFloorplan)
    }

    /**
     * The remoteModel argument is not read, so every floorplan resolves to the same getFloorplan
     * endpoint.
     */
    protected open fun getFunction(remoteModel: RemoteFloorplan): KFunction2<UUID, UUID, Call<Floorplan>> {
        return floorplanApi::getFloorplan
    }

    override fun getApiEvent(model: RemoteFloorplan): ApiEvent {
        return toApiEvent(model as RemoteFloorplan)
    }

    override fun getDeleteFunction(model: RemoteFloorplan): KFunction2<UUID, UUID, Call<Void>> {
        return deleteFunction(model as RemoteFloorplan)
    }

    override fun getUpdateFunction(model: RemoteFloorplan): KFunction3<UUID, UUID, JsonString, Call<Floorplan>> {
        return updateFunction(model as RemoteFloorplan)
    }

    protected open fun deleteFunction(remoteModel: RemoteFloorplan): KFunction2<UUID, UUID, Call<Void>> {
        return floorplanApi::deleteFloorplan
    }

    /**
     * Turns the remote model's own event enum into the shared ApiEvent; because this when is used
     * as an expression with no else branch, adding a case to RemoteFloorplan.ApiEvent stops
     * compilation here until it is mapped.
     */
    protected open fun toApiEvent(remoteModel: RemoteFloorplan): ApiEvent {
        return when (remoteModel.apiEvent) {
            RemoteFloorplan.ApiEvent.GET -> ApiEvent.GET
            RemoteFloorplan.ApiEvent.UPDATE -> ApiEvent.UPDATE
            RemoteFloorplan.ApiEvent.DELETE -> ApiEvent.DELETE
        }
    }

    /**
     * The update reference takes two UUIDs plus the JSON body, one argument more than get and
     * delete.
     */
    protected open fun updateFunction(remoteModel: RemoteFloorplan): KFunction3<UUID, UUID, JsonString, Call<Floorplan>> {
        return floorplanApi::updateFloorplan
    }

}
