/*
 * Replays stored automatic-hyperlink requests and exposes their batch fetch. deleteById finds a
 * stored record through the callback, chooses get, delete or restore by its ApiEvent, and hands
 * the built RemoteModelResult to persistFromRemote. Each builder wraps one AutomaticHyperlinkApi
 * call with an error handler made from the same record. None of these calls sends a body, so no
 * stored JSON is read.
 */
package sync

import api.AutomaticHyperlinkApi
import app.network.SyncResult
import app.sync3.ProjectRemoteDataHandler
import app.remote.RemoteDataObserver
import net.cydalio.models.AutomaticHyperlink
import net.cydalio.models.remoteModels.RemoteAutomaticHyperlink
import retrofit2.Call
import java.util.UUID

class AutomaticHyperlinkApiDelegate(
    apiDelegateDeps: AppDependencies,
    callback: AutomaticHyperlinkCallback
) : SyncFetcher<AutomaticHyperlink, RemoteAutomaticHyperlink, AutomaticHyperlinkApiDelegate.AutomaticHyperlinkCallback>(apiDelegateDeps, callback) {

    private val automaticHyperlinkApi = getService(AutomaticHyperlinkApi::class)
    private val requestBuilder = ApiCallHelper(dateTimeFormatter)

    override fun deleteByProject(idOfProjectThisMayBelongTo: UUID?) {
        // A null project id throws NullPointerException because of the forced non-null.
        callback.resetProject(idOfProjectThisMayBelongTo!!)
    }

    override fun deleteById(remoteModelId: UUID) {
        // When no stored record matches, the let is skipped and no request is made.
        val persistedApiCall = callback.findRemoteModel(remoteModelId)
        persistedApiCall?.let { b ->
            callback.persistFromRemote(
            when (b.apiEvent) {
                RemoteAutomaticHyperlink.ApiEvent.GET -> buildGetCall(b)
                RemoteAutomaticHyperlink.ApiEvent.DELETE -> buildDeleteCall(b)
                RemoteAutomaticHyperlink.ApiEvent.RESTORE -> buildRestoreCall(b)
            }
            )
        }
    }

    /**
     * This is a bound reference, so projectId, lastSyncedAt and isFirstSync go unchanged to
     * getAutomaticHyperlinks.
     */
    override val fetchFunction: (projectId: UUID, lastSyncedAt: String, isFirstSync: Boolean) -> Call<List<AutomaticHyperlink>> get() =
        automaticHyperlinkApi::getAutomaticHyperlinks

    private fun buildDeleteCall(b: RemoteAutomaticHyperlink): SyncResult.RemoteModelResult<AutomaticHyperlink, RemoteAutomaticHyperlink> {
        val errorFunction= requestBuilder.createErrorHandler<AutomaticHyperlink, RemoteAutomaticHyperlink>(b)
        // The response is Void, so EmptyResultMapper builds the result from the record, and
        // ApiCallHandler runs the call directly with the helper's formatter.
        val wrappedApiCall = WrappedApiCall<Void>(b) {
            automaticHyperlinkApi.deleteAutomaticHyperlink(b.projectId, b.automaticHyperlinkId)
        }

        val emptyResultMapper = EmptyResultMapper<AutomaticHyperlink, RemoteAutomaticHyperlink>(b)

        return ApiCallHandler(requestBuilder.formatter, wrappedApiCall, emptyResultMapper, errorFunction).execute()
    }

    private fun buildGetCall(b: RemoteAutomaticHyperlink): SyncResult.RemoteModelResult<AutomaticHyperlink, RemoteAutomaticHyperlink> {
        val errorFunction= requestBuilder.createErrorHandler<AutomaticHyperlink, RemoteAutomaticHyperlink>(b)

        val wrappedApiCall = WrappedApiCall<AutomaticHyperlink>(b) {
            automaticHyperlinkApi.getAutomaticHyperlink(b.projectId, b.automaticHyperlinkId)
        }

        return requestBuilder.execute(wrappedApiCall, RemoteModelResultMapper<AutomaticHyperlink, RemoteAutomaticHyperlink>(b), errorFunction)
    }

    private fun buildRestoreCall(b: RemoteAutomaticHyperlink): SyncResult.RemoteModelResult<AutomaticHyperlink, RemoteAutomaticHyperlink> {
        val errorFunction= requestBuilder.createErrorHandler<AutomaticHyperlink, RemoteAutomaticHyperlink>(b)

        val wrappedApiCall = WrappedApiCall<AutomaticHyperlink>(b) {
            // Restore returns a model, so it is mapped like a get through RemoteModelResultMapper
            // rather than the empty mapper used for delete.
            automaticHyperlinkApi.restoreAutomaticHyperlink(b.projectId, b.automaticHyperlinkId)
        }

        return requestBuilder.execute(wrappedApiCall, RemoteModelResultMapper<AutomaticHyperlink, RemoteAutomaticHyperlink>(b), errorFunction)
    }

    interface AutomaticHyperlinkCallback :
        SyncFetcher.Callback<AutomaticHyperlink, RemoteAutomaticHyperlink>,
        ProjectRemoteDataHandler<AutomaticHyperlink>,
        RemoteDataObserver<AutomaticHyperlink, RemoteAutomaticHyperlink>
}
