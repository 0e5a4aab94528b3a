package app.sync.remote

import app.date.iso.IsoDateHelperHolder
import app.network.SyncResult
import net.cydalio.models.remoteModels.RemoteModel
import retrofit2.Call
import sync.ApiCallHandler
import sync.EmptyResultMapper
import sync.RemoteModelResultMapper
import sync.WrappedApiCall

/*
 * The calls the remote syncers replay for a persisted remote model: each runs the endpoint call and
 * turns the response into the model's result (a failure gives a failed result, never a throw).
 */

/** Runs a call whose response body is the synced model. */
fun <T : Any, RM : RemoteModel<*>> IsoDateHelperHolder.callForModel(remoteModel: RM, call: () -> Call<T>): SyncResult.RemoteModelResult<T, RM> =
    helper.execute(WrappedApiCall(remoteModel, call), RemoteModelResultMapper<T, RM>(remoteModel), helper.createErrorHandler<T, RM>(remoteModel))

fun <T : Any, RM : RemoteModel<*>> IsoDateHelperHolder.post(remoteModel: RM, call: () -> Call<T>) = callForModel(remoteModel, call)

fun <E, T : Any, RM : RemoteModel<*>> IsoDateHelperHolder.post(remoteModel: RM, endpoint: E, call: (E) -> Call<T>) =
    callForModel(remoteModel) { call(endpoint) }

fun <E, T : Any, RM : RemoteModel<*>> IsoDateHelperHolder.get(remoteModel: RM, endpoint: E, call: (E) -> Call<T>) =
    callForModel(remoteModel) { call(endpoint) }

fun <E, T : Any, RM : RemoteModel<*>> IsoDateHelperHolder.patch(remoteModel: RM, endpoint: E, call: (E) -> Call<T>) =
    callForModel(remoteModel) { call(endpoint) }

fun <E, T : Any, RM : RemoteModel<*>> IsoDateHelperHolder.restore(remoteModel: RM, endpoint: E, call: (E) -> Call<T>) =
    callForModel(remoteModel) { call(endpoint) }

/** DELETE returns no body: the result carries no model. */
fun <E, T : Any, RM : RemoteModel<*>> IsoDateHelperHolder.delete(remoteModel: RM, endpoint: E, call: (E) -> Call<Void>): SyncResult.RemoteModelResult<T, RM> =
    ApiCallHandler(helper.formatter, WrappedApiCall(remoteModel) { call(endpoint) }, EmptyResultMapper<T, RM>(remoteModel),
        helper.createErrorHandler<T, RM>(remoteModel)).execute()
