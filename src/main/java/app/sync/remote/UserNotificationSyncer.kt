package app.sync.remote

import api.UserNotificationApi
import app.date.iso.IsoDateHelperHolder
import app.remote.RemoteDataObserver
import app.remote.RemoteModelIterator
import net.cydalio.app.models.lib.TargetBackend
import net.cydalio.db.daos.remoteDaos.RemoteModelDao
import net.cydalio.models.UserNotification
import net.cydalio.models.remoteModels.RemoteUserNotification
import net.cydalio.models.remoteModels.RemoteUserNotification.ApiEvent.DELETE
import net.cydalio.models.remoteModels.RemoteUserNotification.ApiEvent.GET
import java.util.UUID
import sync.ApiCallHandler
import sync.EmptyResultMapper
import sync.RemoteModelResultMapper
import sync.WrappedApiCall

class UserNotificationSyncer(
    private val endpoint: UserNotificationApi,
    private val remoteDao: RemoteModelDao<RemoteUserNotification, UUID>,
    private val responseHandler: RemoteDataObserver<UserNotification, RemoteUserNotification>,
    private val apiCallHelper: IsoDateHelperHolder,
) : RemoteModelIterator<RemoteUserNotification> {

    /**
     * The top persisted call is the next one to process; null means nothing is queued.
     */
    override operator fun next(): RemoteUserNotification? {
        return remoteDao.findTopPersistedApiCall()
    }

    override fun remove(remoteModelId: UUID) {
        // An id with no stored notification is ignored.
        val remoteNotification = remoteDao.findById(remoteModelId) ?: return

        val apiCallHelper = apiCallHelper.helper
        val errorHandler = apiCallHelper.createErrorHandler<UserNotification, RemoteUserNotification>(remoteNotification)
        // GET maps the response to a model, while DELETE uses an empty mapper because the delete
        // call returns no body; both results go through the same persistence step.
        val result = remoteNotification.apiEvent.run {
            when (this) {
                GET -> apiCallHelper.execute(
                    apiCall = WrappedApiCall(remoteNotification) {
                        endpoint.getUserNotification(
                            remoteNotification.notificationId,
                            TargetBackend.fromId(remoteNotification.regionId)
                        )
                    },
                    modelResultMapper = RemoteModelResultMapper<UserNotification, RemoteUserNotification>(remoteNotification),
                    errorDispatcher = errorHandler
                )

                DELETE -> ApiCallHandler<Void, UserNotification>(
                    apiCallHelper.formatter,
                    WrappedApiCall(remoteNotification) {
                        endpoint.deleteUserNotification(
                            remoteNotification.notificationId,
                            TargetBackend.fromId(remoteNotification.regionId)
                        )
                    },
                    EmptyResultMapper<UserNotification>(remoteNotification),
                    errorHandler
                ).execute()
            }
        }
        // Persisting runs after either branch so the queued entry is resolved from the call
        // result.
        responseHandler.persistFromRemote(result)
    }

}
