/*
 * Drains queued location requests. next takes a record from the DAO, and remove loads a record by
 * id, sends the GET, POST, UPDATE or DELETE request it names through LocationService and passes
 * the result to the RemoteDataObserver. Each request is wrapped in a WrappedApiCall and run with a
 * result mapper and an error handler tied to that record. There is no RESTORE branch and no early
 * exit for a missing payload.
 */
package app.sync.remote

import api.LocationService
import app.date.iso.IsoDateHelperHolder
import app.remote.RemoteDataObserver
import app.remote.RemoteModelIterator
import app.sync2.JsonString
import net.cydalio.db.daos.remoteDaos.RemoteModelDao
import net.cydalio.models.Location
import net.cydalio.models.remoteModels.RemoteLocation
import net.cydalio.models.remoteModels.RemoteLocation.ApiEvent
import sync.ApiCallHandler
import sync.EmptyResultMapper
import sync.RemoteModelResultMapper
import sync.WrappedApiCall
import java.util.UUID

class LocationSyncer constructor(private val endpoint: LocationService,
                                 private val locationsRemoteDao: RemoteModelDao<RemoteLocation, UUID>,
                                 private val responseHandler: RemoteDataObserver<net.cydalio.models.Location, RemoteLocation>,
                                 private val apiCallHelper: IsoDateHelperHolder) : RemoteModelIterator<RemoteLocation> {

    override fun remove(remoteModelId: UUID) {
        // An id with no stored record leaves everything untouched and sends nothing.
        locationsRemoteDao.findById(remoteModelId)?.let { rl ->
            val result = when(rl.apiEvent) {
                ApiEvent.GET ->
                    apiCallHelper.helper.execute(
                            WrappedApiCall<Location>(rl) { endpoint.getLocation(rl.projectId!!, rl.localModelId) },
                            RemoteModelResultMapper<net.cydalio.models.Location, RemoteLocation>(rl),
                            apiCallHelper.helper.createErrorHandler<net.cydalio.models.Location, RemoteLocation>(rl)
                    )
                ApiEvent.POST ->
                    apiCallHelper.helper.execute(
                            WrappedApiCall<Location>(rl) { endpoint.createLocation(rl.projectId!!, JsonString(rl.jsonString!!)) },
                            RemoteModelResultMapper<net.cydalio.models.Location, RemoteLocation>(rl),
                            apiCallHelper.helper.createErrorHandler<net.cydalio.models.Location, RemoteLocation>(rl)
                    )
                ApiEvent.UPDATE ->
                    apiCallHelper.helper.execute(
                            WrappedApiCall<Location>(rl) { endpoint.updateLocation(rl.projectId!!, rl.localModelId, JsonString(rl.jsonString!!)) },
                            RemoteModelResultMapper<net.cydalio.models.Location, RemoteLocation>(rl),
                            apiCallHelper.helper.createErrorHandler<net.cydalio.models.Location, RemoteLocation>(rl)
                    )
                ApiEvent.DELETE ->
                    ApiCallHandler(
                            apiCallHelper.helper.getFormatter(),
                            WrappedApiCall(rl) {
                                endpoint.deleteLocation(rl.projectId!!, rl.localModelId)
                            },
                            EmptyResultMapper<net.cydalio.models.Location, RemoteLocation>(rl),
                            apiCallHelper.helper.createErrorHandler<net.cydalio.models.Location, RemoteLocation>(rl)
                    ).execute()

            }
            // Runs for every event branch, since none of them returns early.
            responseHandler.persistFromRemote(result)
        }
    }

    /**
     * Hands back whatever findTopPersistedApiCall returns, without filtering.
     */
    override fun next() = locationsRemoteDao.findTopPersistedApiCall()

}
