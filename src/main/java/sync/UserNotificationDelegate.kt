/*
 * Syncs user notifications with a remote API, using the base delegate for the service lookup, the
 * date formatter and the callback. A stored RemoteUserNotification is looked up through the
 * callback by id. Its apiEvent picks a GET or a DELETE request, and the result goes back to the
 * callback to persist. Listing goes through the exposed fetch function, and project-level resets
 * only signal the callback.
 */
package sync

import api.UserNotificationApi
import app.network.SyncResult
import app.remote.RemoteDataObserver
import app.sync3.RemoteDataHandler
import net.cydalio.app.models.lib.TargetBackend
import net.cydalio.models.UserNotification
import net.cydalio.models.remoteModels.RemoteUserNotification
import retrofit2.Call
import java.util.UUID

class UserNotificationDelegate(
    apiDelegateDeps: AppDependencies,
    callback: UserNotificationCallback
) : CallbackApiDelegate<UserNotification, RemoteUserNotification, UserNotificationDelegate.UserNotificationCallback>(apiDelegateDeps, callback),
    UserNotificationSyncListener {

    private val api: UserNotificationApi = getService(UserNotificationApi::class)

    /**
     * Wraps the base class's dateTimeFormatter; deleteNotification reads it back through
     * dataHelper.formatter.
     */
    private val dataHelper = ApiCallHelper(dateTimeFormatter)

    /**
     * Builds the ApiCallHandler by hand instead of using dataHelper.execute, and gives
     * EmptyResultMapper the stored notification to build the result from.
     */
    private fun deleteNotification(notification: RemoteUserNotification): SyncResult.RemoteModelResult<UserNotification, RemoteUserNotification> {
        val errorHandler = dataHelper.createErrorHandler<UserNotification, RemoteUserNotification>(notification)
        val call = WrappedApiCall(
            notification,
            call = {
                api.deleteUserNotification(
                    id = notification.notificationId,
                    targetBackend = TargetBackend.fromId(notification.regionId)
                )
            }
        )
        val apiHandler = ApiCallHandler(
            dataHelper.formatter,
            call,
            EmptyResultMapper<UserNotification, RemoteUserNotification>(notification),
            errorHandler
        )
        return apiHandler.execute()
    }

    /**
     * Uses the same request shape as deleteNotification, but dataHelper.execute runs it and
     * RemoteModelResultMapper maps the response.
     */
    private fun fetchNotification(notification: RemoteUserNotification): SyncResult.RemoteModelResult<UserNotification, RemoteUserNotification> {
        val errorHandler = dataHelper.createErrorHandler<UserNotification, RemoteUserNotification>(notification)
        val mapper = RemoteModelResultMapper<UserNotification, RemoteUserNotification>(notification)
        return dataHelper.execute(WrappedApiCall(notification,
            call = {
                api.getUserNotification(
                    id = notification.notificationId,
                    targetBackend = TargetBackend.fromId(notification.regionId)
                )
            }), mapper, errorHandler)
    }


    /**
     * The project id is ignored; each call only asks the callback to reset its data.
     */
    override fun deleteByProject(idOfProjectThisMayBelongTo: UUID?) {
        getCallback().notifyDataReset()
    }

    /**
     * Exposes the API's list method as a function reference that matches the fetch signature the
     * base class overrides.
     */
    override fun getFetchFunction(): (apiUserId: String, targetBackend: TargetBackend, includeHiddenFields: Boolean) -> Call<List<UserNotification>> =
        api::listUserNotifications

    // Runs the stored notification's pending API event and hands the result to the callback
    override fun deleteById(remoteModelId: UUID) {
        // An id with no stored remote model returns without any request.
        val notification = getCallback().getRemoteModel(remoteModelId) ?: return

        // The when has no else branch, so it must cover every ApiEvent value; adding a value
        // requires a new branch here.
        val result = when (notification.apiEvent) {
            RemoteUserNotification.ApiEvent.GET -> fetchNotification(notification)
            RemoteUserNotification.ApiEvent.DELETE -> deleteNotification(notification)
        }
        getCallback().persistFromRemote(result)
    }

    /**
     * The delegate calls getRemoteModel, persistFromRemote and notifyDataReset on this combined
     * callback.
     */
    interface UserNotificationCallback :
        CallbackApiDelegate.ApiDelegateCallback<UserNotification, RemoteUserNotification>,
        RemoteDataHandler<UserNotification>,
        RemoteDataObserver<UserNotification, RemoteUserNotification>
}
