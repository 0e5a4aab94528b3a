/*
 * Syncs multi-hyperlinks with the server along the same path as the markup delegate. deleteById
 * finds the stored RemoteMultiHyperlink, picks the request that matches its apiEvent, runs it and
 * passes the outcome to callback.persistFromRemote. The get, create, update and restore builders
 * call ApiCallHelper.execute with a RemoteModelResultMapper; the delete builder constructs
 * ApiCallHandler itself, typed on Void, and maps with EmptyResultMapper. Each request receives an
 * error handler from the shared helper, so exceptions become a failed RemoteModelResult for the
 * same model. deleteByProject forwards a project reset to the callback, and fetchFunction supplies
 * the list endpoint.
 */
package sync

import api.MultiHyperlinkService
import app.network.SyncResult
import app.remote.RemoteDataObserver
import app.sync2.JsonString
import app.sync3.ProjectRemoteDataHandler
import java.util.UUID
import net.cydalio.models.MultiHyperlink
import net.cydalio.models.remoteModels.RemoteMultiHyperlink

class MultiHyperlinkApiDelegate(apiDelegateDeps: AppDependencies, calback: Callback) : SyncFetcher<MultiHyperlink, RemoteMultiHyperlink, MultiHyperlinkApiDelegate.Callback>(apiDelegateDeps, calback) {

    /**
     * The service and the helper are created once per delegate; the helper reuses the
     * dateTimeFormatter the base class provides.
     */
    private val multiHyperlinkApi: MultiHyperlinkService = getService(MultiHyperlinkService::class)
    private val helper = ApiCallHelper(dateTimeFormatter)

    private fun buildUpdateCall(remoteMultiHyperlink : RemoteMultiHyperlink): SyncResult.RemoteModelResult<MultiHyperlink, RemoteMultiHyperlink> {
        // The update sends the stored JSON body; jsonString must be non-null or the !! throws
        // inside the call lambda.
        return helper.execute(
                WrappedApiCall<MultiHyperlink>(
                        remoteMultiHyperlink,
                        { multiHyperlinkApi.updateMultiHyperlink(remoteMultiHyperlink.projectId, remoteMultiHyperlink.multiHyperlinkId, JsonString(remoteMultiHyperlink.jsonString!!)) }),
                RemoteModelResultMapper(remoteMultiHyperlink),
                helper.createErrorHandler(remoteMultiHyperlink))
    }

    private fun buildDeleteCall(remoteMultiHyperlink : RemoteMultiHyperlink) : SyncResult.RemoteModelResult<MultiHyperlink, RemoteMultiHyperlink> {
        // No response body is expected, so the handler's response type is Void and
        // EmptyResultMapper sees only the remote model.
        return ApiCallHandler<Void, SyncResult.RemoteModelResult<MultiHyperlink, RemoteMultiHyperlink>>(
                helper.getFormatter(),
                WrappedApiCall<Void>(remoteMultiHyperlink, { multiHyperlinkApi.deleteMultiHyperlink(remoteMultiHyperlink.projectId, remoteMultiHyperlink.multiHyperlinkId) }),
                EmptyResultMapper(remoteMultiHyperlink),
                helper.createErrorHandler(remoteMultiHyperlink)).execute()
    }

    private fun buildGetCall(remoteMultiHyperlink : RemoteMultiHyperlink) : SyncResult.RemoteModelResult<MultiHyperlink, RemoteMultiHyperlink> {
        return helper.execute(
                WrappedApiCall<MultiHyperlink>(remoteMultiHyperlink, {
                    multiHyperlinkApi.getMultiHyperlink(remoteMultiHyperlink.projectId, remoteMultiHyperlink.multiHyperlinkId) }),
                RemoteModelResultMapper(remoteMultiHyperlink),
                helper.createErrorHandler(remoteMultiHyperlink))
    }

    private fun buildCreateCall(remoteMultiHyperlink : RemoteMultiHyperlink) : SyncResult.RemoteModelResult<MultiHyperlink, RemoteMultiHyperlink> {
        return helper.execute(
                WrappedApiCall<MultiHyperlink>(remoteMultiHyperlink, {
                    // A new multi-hyperlink is posted under its projectId and sheetId, since no
                    // server id is used for creation.
                    multiHyperlinkApi.createMultiHyperlink(remoteMultiHyperlink.projectId, remoteMultiHyperlink.sheetId, JsonString(remoteMultiHyperlink.jsonString!!)) }),
                RemoteModelResultMapper(remoteMultiHyperlink),
                helper.createErrorHandler(remoteMultiHyperlink))
    }

    private fun buildRestoreCall(remoteMultiHyperlink : RemoteMultiHyperlink) : SyncResult.RemoteModelResult<MultiHyperlink, RemoteMultiHyperlink> {
        return helper.execute(
                WrappedApiCall<MultiHyperlink>(remoteMultiHyperlink, {
                    // Restore sends only the project and multi-hyperlink ids, with no JSON body.
                    multiHyperlinkApi.restoreMultiHyperlink(remoteMultiHyperlink.projectId, remoteMultiHyperlink.multiHyperlinkId) }),
                RemoteModelResultMapper(remoteMultiHyperlink),
                helper.createErrorHandler(remoteMultiHyperlink))
    }

    /**
     * The !! means a null project id throws NullPointerException before the callback is reached.
     */
    override fun deleteByProject(idOfProjectThisMayBelongTo: UUID?) = callback.resetProject(idOfProjectThisMayBelongTo!!)

    /**
     * Dispatches on the stored model's apiEvent: a RESTORE model, for instance, calls
     * restoreMultiHyperlink with its projectId and multiHyperlinkId, and the resulting
     * RemoteModelResult is persisted. An id that findRemoteModel cannot resolve is skipped without
     * sending any request.
     */
    override fun deleteById(remoteModelId: UUID) {
        callback.findRemoteModel(remoteModelId)?.let { it ->
            callback.persistFromRemote(when(it.apiEvent) {
                RemoteMultiHyperlink.ApiEvent.GET -> buildGetCall(it)
                RemoteMultiHyperlink.ApiEvent.POST -> buildCreateCall(it)
                RemoteMultiHyperlink.ApiEvent.UPDATE -> buildUpdateCall(it)
                RemoteMultiHyperlink.ApiEvent.DELETE -> buildDeleteCall(it)
                RemoteMultiHyperlink.ApiEvent.RESTORE -> buildRestoreCall(it)
            })
        }
    }

    /**
     * Each read of this property returns a fresh bound reference to getMultiHyperlinks.
     */
    override val fetchFunction get() = multiHyperlinkApi::getMultiHyperlinks

    /**
     * Any implementation has to provide resetProject, findRemoteModel and persistFromRemote, which
     * this delegate calls.
     */
    interface Callback : SyncFetcher.Callback<MultiHyperlink, RemoteMultiHyperlink>, ProjectRemoteDataHandler<MultiHyperlink>, RemoteDataObserver<MultiHyperlink, RemoteMultiHyperlink>
}
