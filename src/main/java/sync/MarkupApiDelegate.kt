/*
 * Syncs single markups with the server. deleteById looks up the stored remote markup, sends the
 * request its apiEvent names, and hands the result to the callback to persist. GET, POST, UPDATE
 * and RESTORE go through ApiCallHelper.execute with a RemoteModelResultMapper, while DELETE builds
 * ApiCallHandler directly over a Void response with an EmptyResultMapper. Every request gets an
 * error handler from createErrorHandler, so a failed call ends as a RemoteModelResult rather than
 * an exception thrown from these builders. deleteByProject resets a whole project through the
 * callback, and fetchFunction exposes the bulk markup listing.
 */
package sync

import api.MarkupService
import app.network.SyncResult
import app.remote.RemoteDataObserver
import app.sync2.JsonString
import app.sync3.ProjectRemoteDataHandler
import java.util.UUID
import net.cydalio.models.Markup
import net.cydalio.models.remoteModels.RemoteMarkup

class MarkupApiDelegate(apiDelegateDeps: AppDependencies, callback: Callback) : SyncFetcher<Markup, RemoteMarkup, MarkupApiDelegate.Callback>(apiDelegateDeps, callback) {

    private val markupApi: MarkupService = getService(MarkupService::class)
    private val helper = ApiCallHelper(dateTimeFormatter)

    private fun buildUpdateCall(remoteMarkup : RemoteMarkup): SyncResult.RemoteModelResult<Markup, RemoteMarkup> {
        // The !! on jsonString throws when the lambda runs if the markup has no JSON body.
        return helper.execute(
                WrappedApiCall<Markup>(
                        remoteMarkup,
                        { markupApi.updateMarkup(remoteMarkup.projectId, remoteMarkup.markupId, JsonString(remoteMarkup.jsonString!!)) }),
                RemoteModelResultMapper(remoteMarkup),
                helper.createErrorHandler(remoteMarkup))
    }

    private fun buildDeleteCall(remoteMarkup : RemoteMarkup) : SyncResult.RemoteModelResult<Markup, RemoteMarkup> {
        // A delete yields no body, so the handler is typed on Void and the mapper gets only
        // remoteMarkup to build its result.
        return ApiCallHandler<Void, SyncResult.RemoteModelResult<Markup, RemoteMarkup>>(
                helper.getFormatter(),
                WrappedApiCall<Void>(remoteMarkup, { markupApi.deleteMarkup(remoteMarkup.projectId, remoteMarkup.markupId) }),
                EmptyResultMapper(remoteMarkup),
                helper.createErrorHandler<Markup, RemoteMarkup>(remoteMarkup)).execute()
    }

    private fun buildGetCall(remoteMarkup : RemoteMarkup) : SyncResult.RemoteModelResult<Markup, RemoteMarkup> {
        return helper.execute(
                WrappedApiCall<Markup>(remoteMarkup, {
                    markupApi.getMarkup(remoteMarkup.projectId, remoteMarkup.markupId) }),
                RemoteModelResultMapper(remoteMarkup),
                helper.createErrorHandler(remoteMarkup))
    }

    private fun buildCreateCall(remoteMarkup : RemoteMarkup) : SyncResult.RemoteModelResult<Markup, RemoteMarkup> {
        return helper.execute(
                WrappedApiCall<Markup>(remoteMarkup, {
                    // Creation targets the sheet through sheetId, where the other requests use
                    // markupId.
                    markupApi.createMarkup(remoteMarkup.projectId, remoteMarkup.sheetId, JsonString(remoteMarkup.jsonString!!)) }),
                RemoteModelResultMapper(remoteMarkup),
                helper.createErrorHandler(remoteMarkup))
    }

    private fun buildRestoreCall(remoteMarkup : RemoteMarkup) : SyncResult.RemoteModelResult<Markup, RemoteMarkup> {
        return helper.execute(
                WrappedApiCall<Markup>(remoteMarkup, { markupApi.restoreMarkup(remoteMarkup.projectId, remoteMarkup.markupId)}),
                RemoteModelResultMapper(remoteMarkup),
                helper.createErrorHandler(remoteMarkup))
    }

    /**
     * Throws NullPointerException if the project id is null.
     */
    override fun deleteByProject(idOfProjectThisMayBelongTo: UUID?) = callback.resetProject(idOfProjectThisMayBelongTo!!)

    /**
     * Runs whichever of the five requests apiEvent names; a model with UPDATE, for example, sends
     * updateMarkup with its projectId, markupId and JSON body, and the mapped or failed result is
     * persisted. If findRemoteModel returns null, nothing is sent or persisted.
     */
    override fun deleteById(remoteModelId: UUID) {
        callback.findRemoteModel(remoteModelId)?.let { it ->
            callback.persistFromRemote(when(it.apiEvent) {
                RemoteMarkup.ApiEvent.GET -> buildGetCall(it)
                RemoteMarkup.ApiEvent.POST -> buildCreateCall(it)
                RemoteMarkup.ApiEvent.UPDATE -> buildUpdateCall(it)
                RemoteMarkup.ApiEvent.DELETE -> buildDeleteCall(it)
                RemoteMarkup.ApiEvent.RESTORE -> buildRestoreCall(it)
            })
        }
    }

    /**
     * The getter builds a new bound reference to markupApi.getMarkups on each access.
     */
    override val fetchFunction get() = markupApi::getMarkups

    /**
     * The callback must meet all three interfaces, because this class calls resetProject,
     * findRemoteModel and persistFromRemote on it.
     */
    interface Callback : SyncFetcher.Callback<Markup, RemoteMarkup>, ProjectRemoteDataHandler<Markup>, RemoteDataObserver<Markup, RemoteMarkup>
}
