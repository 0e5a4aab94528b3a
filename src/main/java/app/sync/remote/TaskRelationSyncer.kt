/*
 * Drains queued task relation records into TaskRelationService calls and passes each outcome to
 * the RemoteDataObserver. next() exposes the DAO's top pending record. remove() reloads a record
 * by id, maps its apiEvent to a GET, POST or DELETE request, runs it and persists the result. GET
 * and POST go through the shared helper with a model mapper, while DELETE builds an ApiCallHandler
 * with an empty mapper because no relation comes back.
 */
package app.sync.remote

import api.TaskRelationService
import app.remote.RemoteDataObserver
import app.remote.RemoteModelIterator
import app.date.iso.IsoDateHelperHolder
import app.sync2.JsonString
import net.cydalio.db.daos.remoteDaos.RemoteModelDao
import net.cydalio.models.TaskRelation
import net.cydalio.models.remoteModels.RemoteTaskRelation
import sync.ApiCallHandler
import sync.EmptyResultMapper
import sync.RemoteModelResultMapper
import sync.WrappedApiCall
import java.util.UUID

class TaskRelationSyncer(
        private val endpoint: TaskRelationService,
        private val taskRelationsRemoteDao: RemoteModelDao<RemoteTaskRelation, UUID>,
        private val responseHandler: RemoteDataObserver<TaskRelation, RemoteTaskRelation>,
        private val apiCallHelper: IsoDateHelperHolder
) : RemoteModelIterator<RemoteTaskRelation> {


    override fun next(): RemoteTaskRelation? = taskRelationsRemoteDao.findTopPersistedApiCall()

    override fun remove(remoteModelId: UUID) {
        // Unknown ids return silently, without a request.
        val remoteTaskRelation = taskRelationsRemoteDao.findById(remoteModelId) ?: return

        // Used as a value, this when must cover every RemoteTaskRelation.ApiEvent, which it does
        // with the three branches below.
        val syncResult = when (remoteTaskRelation.apiEvent) {
            RemoteTaskRelation.ApiEvent.GET -> apiCallHelper.helper.execute(WrappedApiCall(remoteTaskRelation,
                    call = {
                        endpoint.getTaskRelation(
                                projectId = remoteTaskRelation.projectId!!,
                                taskRelationId = remoteTaskRelation.localModelId)
                    }),
                    modelResultMapper = RemoteModelResultMapper<TaskRelation, RemoteTaskRelation>(remoteTaskRelation),
                    errorDispatcher = apiCallHelper.helper.createErrorHandler<TaskRelation, RemoteTaskRelation>(remoteTaskRelation))
            // Creation is scoped by project only; both projectId and jsonString must be non-null,
            // or the !! throws when the call runs.
            RemoteTaskRelation.ApiEvent.POST -> apiCallHelper.helper.execute(WrappedApiCall(remoteTaskRelation,
                    call = {
                        endpoint.createTaskRelation(
                                projectId = remoteTaskRelation.projectId!!,
                                body = JsonString(remoteTaskRelation.jsonString!!))
                    }),
                    modelResultMapper = RemoteModelResultMapper<TaskRelation, RemoteTaskRelation>(remoteTaskRelation),
                    errorDispatcher = apiCallHelper.helper.createErrorHandler<TaskRelation, RemoteTaskRelation>(remoteTaskRelation))
            // The helper supplies the formatter and the error handler, but success maps to an
            // empty result since deletion returns no relation.
            RemoteTaskRelation.ApiEvent.DELETE -> ApiCallHandler(
                    isoDateTimeFormatter = apiCallHelper.helper.getFormatter(),
                    apiCall = WrappedApiCall(remoteTaskRelation,
                            call = {
                                endpoint.deleteTaskRelation(
                                        projectId = remoteTaskRelation.projectId!!,
                                        taskRelationId = remoteTaskRelation.localModelId)
                            }),
                    onSuccess = EmptyResultMapper<TaskRelation, RemoteTaskRelation>(remoteTaskRelation),
                    onError = apiCallHelper.helper.createErrorHandler<TaskRelation, RemoteTaskRelation>(remoteTaskRelation)).execute()
        }
        // Because persisting happens once after the when, each branch's result reaches the
        // observer, whatever route produced it.
        responseHandler.persistFromRemote(syncResult)
    }
}
