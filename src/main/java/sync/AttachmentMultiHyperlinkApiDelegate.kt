/*
 * Replays stored attachment multi-hyperlink requests against the server and exposes the batch
 * fetch for them. deleteById looks up a stored remote record through the callback and picks a
 * builder by its ApiEvent. Each builder wraps the matching AttachmentMultiHyperlinkApi call with
 * an error handler made from the same record, then runs it. The resulting RemoteModelResult goes
 * back to the callback through persistFromRemote. The API service and the call helper are created
 * once per delegate and shared by all four builders.
 */
package sync

import api.AttachmentMultiHyperlinkApi
import app.network.SyncResult
import app.sync2.JsonString
import app.sync3.ProjectRemoteDataHandler
import app.remote.RemoteDataObserver
import net.cydalio.models.AttachmentMultiHyperlink
import net.cydalio.models.remoteModels.RemoteAttachmentMultiHyperlink
import retrofit2.Call
import java.util.UUID

class AttachmentMultiHyperlinkApiDelegate(
    apiDelegateDeps: AppDependencies,
    callback: AttachmentMultiHyperlinkCallback
) : SyncFetcher<AttachmentMultiHyperlink, RemoteAttachmentMultiHyperlink, AttachmentMultiHyperlinkApiDelegate.AttachmentMultiHyperlinkCallback>(apiDelegateDeps, callback) {

    private val attachmentMultiHyperlinkApi = getService(AttachmentMultiHyperlinkApi::class)
    private val requestBuilder = ApiCallHelper(dateTimeFormatter)

    override fun deleteByProject(idOfProjectThisMayBelongTo: UUID?) {
        // The id is forced non-null, so a null project id throws NullPointerException instead of
        // resetting anything.
        callback.resetProject(idOfProjectThisMayBelongTo!!)
    }

    override fun deleteById(remoteModelId: UUID) {
        // Returns null when no stored record has this id; the let block is then skipped and
        // nothing is sent or persisted.
        val persistedApiCall = callback.findRemoteModel(remoteModelId)
        persistedApiCall?.let { b ->
            callback.persistFromRemote(
            when (b.apiEvent) {
                RemoteAttachmentMultiHyperlink.ApiEvent.GET -> buildGetCall(b)
                RemoteAttachmentMultiHyperlink.ApiEvent.POST -> buildPostCall(b)
                RemoteAttachmentMultiHyperlink.ApiEvent.DELETE -> buildDeleteCall(b)
                RemoteAttachmentMultiHyperlink.ApiEvent.UPDATE -> buildUpdateCall(b)
            }
            )
        }
    }

    /**
     * This is a bound reference to the API method, so its three arguments go unchanged to
     * getAttachmentMultiHyperlinks.
     */
    override val fetchFunction: (projectId: UUID, lastSyncedAt: String, isFirstSync: Boolean) -> Call<List<AttachmentMultiHyperlink>> get() =
        attachmentMultiHyperlinkApi::getAttachmentMultiHyperlinks

    private fun buildDeleteCall(b: RemoteAttachmentMultiHyperlink): SyncResult.RemoteModelResult<AttachmentMultiHyperlink, RemoteAttachmentMultiHyperlink> {
        // Each builder makes its error handler from the record being replayed, not from shared
        // state.
        val errorFunction= requestBuilder.createErrorHandler<AttachmentMultiHyperlink, RemoteAttachmentMultiHyperlink>(b)
        // The response type is Void, so there is no model to map. EmptyResultMapper builds the
        // result from the record alone, and ApiCallHandler runs the call directly with the
        // helper's formatter instead of going through requestBuilder.execute.
        val wrappedApiCall = WrappedApiCall<Void>(b) {
            attachmentMultiHyperlinkApi.deleteAttachmentMultiHyperlink(b.projectId, b.attachmentMultiHyperlinkId)
        }

        val emptyResultMapper = EmptyResultMapper<AttachmentMultiHyperlink, RemoteAttachmentMultiHyperlink>(b)

        return ApiCallHandler(requestBuilder.formatter, wrappedApiCall, emptyResultMapper, errorFunction).execute()
    }

    private fun buildGetCall(b: RemoteAttachmentMultiHyperlink): SyncResult.RemoteModelResult<AttachmentMultiHyperlink, RemoteAttachmentMultiHyperlink> {
        val errorFunction= requestBuilder.createErrorHandler<AttachmentMultiHyperlink, RemoteAttachmentMultiHyperlink>(b)

        val wrappedApiCall = WrappedApiCall<AttachmentMultiHyperlink>(b) {
            attachmentMultiHyperlinkApi.getAttachmentMultiHyperlink(b.projectId, b.attachmentMultiHyperlinkId)
        }

        // Runs the wrapped call and maps the returned model with a RemoteModelResultMapper built
        // from the same record.
        return requestBuilder.execute(wrappedApiCall, RemoteModelResultMapper<AttachmentMultiHyperlink, RemoteAttachmentMultiHyperlink>(b), errorFunction)
    }

    private fun buildPostCall(b: RemoteAttachmentMultiHyperlink): SyncResult.RemoteModelResult<AttachmentMultiHyperlink, RemoteAttachmentMultiHyperlink> {
        val errorFunction= requestBuilder.createErrorHandler<AttachmentMultiHyperlink, RemoteAttachmentMultiHyperlink>(b)
        val wrappedApiCall = WrappedApiCall<AttachmentMultiHyperlink>(b) {
            // jsonString is forced non-null, so a POST record saved without JSON throws
            // NullPointerException here. No item id is sent, only the project id and the body.
            attachmentMultiHyperlinkApi.createAttachmentMultiHyperlink(b.projectId, JsonString(b.jsonString!!))
        }

        return requestBuilder.execute(wrappedApiCall, RemoteModelResultMapper<AttachmentMultiHyperlink, RemoteAttachmentMultiHyperlink>(b), errorFunction)
    }

    private fun buildUpdateCall(b: RemoteAttachmentMultiHyperlink): SyncResult.RemoteModelResult<AttachmentMultiHyperlink, RemoteAttachmentMultiHyperlink> {
        val errorFunction= requestBuilder.createErrorHandler<AttachmentMultiHyperlink, RemoteAttachmentMultiHyperlink>(b)
        val wrappedApiCall = WrappedApiCall<AttachmentMultiHyperlink>(b) {
            // Unlike the POST, the update names an existing id. It also needs the stored JSON,
            // with the same non-null requirement.
            attachmentMultiHyperlinkApi.updateAttachmentMultiHyperlink(b.projectId, b.attachmentMultiHyperlinkId, JsonString(b.jsonString!!))
        }

        return requestBuilder.execute(wrappedApiCall, RemoteModelResultMapper<AttachmentMultiHyperlink, RemoteAttachmentMultiHyperlink>(b), errorFunction)
    }

    /**
     * resetProject, findRemoteModel and persistFromRemote, which this delegate calls on callback,
     * come from these combined interfaces.
     */
    interface AttachmentMultiHyperlinkCallback :
        SyncFetcher.Callback<AttachmentMultiHyperlink, RemoteAttachmentMultiHyperlink>,
        ProjectRemoteDataHandler<AttachmentMultiHyperlink>,
        RemoteDataObserver<AttachmentMultiHyperlink, RemoteAttachmentMultiHyperlink>
}
