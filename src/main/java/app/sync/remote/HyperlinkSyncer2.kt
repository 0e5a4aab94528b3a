/*
 * Drains queued hyperlink requests. next asks the DAO for a queued record, and remove loads a
 * record by id, sends the request its apiEvent names through HyperlinkService and passes the
 * outcome to the RemoteDataObserver. Each branch wraps the endpoint call in a WrappedApiCall so
 * that the helper held by IsoDateHelperHolder can run it with a result mapper and an error handler
 * bound to that same record.
 */
package app.sync.remote

import api.HyperlinkService
import app.date.iso.IsoDateHelperHolder
import app.remote.RemoteDataObserver
import app.remote.RemoteModelIterator
import app.sync2.JsonString
import net.cydalio.db.daos.remoteDaos.RemoteModelDao
import net.cydalio.models.Hyperlink
import net.cydalio.models.remoteModels.RemoteHyperlink
import net.cydalio.models.remoteModels.RemoteHyperlink.ApiEvent
import sync.ApiCallHandler
import sync.EmptyResultMapper
import sync.RemoteModelResultMapper
import sync.WrappedApiCall
import java.util.UUID

class HyperlinkSyncer2 constructor(private val endpoint: HyperlinkService,
                                   private val hyperlinksDao: RemoteModelDao<RemoteHyperlink, UUID>,
                                   private val responseHandler: RemoteDataObserver<Hyperlink, RemoteHyperlink>,
                                   private val apiCallHelper: IsoDateHelperHolder) : RemoteModelIterator<RemoteHyperlink> {

    override fun remove(remoteModelId: UUID) {
        // When no record has this id, no request is sent and nothing is persisted. The when is
        // used as an expression, so Kotlin requires it to cover every ApiEvent value.
        hyperlinksDao.findById(remoteModelId)?.let { rhl ->
            val result = when(rhl.apiEvent) {
                ApiEvent.GET -> {
                    val call = WrappedApiCall<Hyperlink>(rhl) {
                        // The !! is evaluated inside the lambda, so a null projectId throws only
                        // when the wrapped call is run, not while the WrappedApiCall is built.
                        endpoint.getHyperlink(rhl.projectId!!, rhl.localModelId)
                    }
                    apiCallHelper.helper.execute(
                            call,
                            RemoteModelResultMapper<Hyperlink, RemoteHyperlink>(rhl),
                            apiCallHelper.helper.createErrorHandler<Hyperlink, RemoteHyperlink>(rhl)
                    )
                }
                ApiEvent.POST -> {
                    // Nothing to send without a payload; skip the sync entirely
                    val json = rhl.jsonString ?: return
                    // The return above leaves remove itself, so persistFromRemote is never called
                    // for a POST record that has no jsonString.
                    val call = WrappedApiCall<Hyperlink>(rhl) {
                        // Unlike the other branches, projectId and sheetId are passed without !!,
                        // so null values reach createHyperlink as they are.
                        endpoint.createHyperlink(rhl.projectId, rhl.sheetId, JsonString(json))
                    }
                    apiCallHelper.helper.execute(
                            call,
                            RemoteModelResultMapper<Hyperlink, RemoteHyperlink>(rhl),
                            apiCallHelper.helper.createErrorHandler<Hyperlink, RemoteHyperlink>(rhl)
                    )
                }
                ApiEvent.UPDATE -> {
                    apiCallHelper.helper.execute(
                            WrappedApiCall<Hyperlink>(rhl) {
                                // Both projectId and jsonString are forced non-null here, so an
                                // UPDATE record missing either one throws when the call runs.
                                endpoint.updateHyperlink(rhl.projectId!!, rhl.localModelId, JsonString(rhl.jsonString!!))
                            },
                            RemoteModelResultMapper<Hyperlink, RemoteHyperlink>(rhl),
                            apiCallHelper.helper.createErrorHandler<Hyperlink, RemoteHyperlink>(rhl)
                    )

                }
                ApiEvent.DELETE -> {
                    // DELETE does not go through helper.execute. It builds its own ApiCallHandler
                    // from the helper's formatter and an EmptyResultMapper, because the call
                    // yields Void and there is nothing to map back onto the record.
                    val call = WrappedApiCall<Void>(rhl) {
                        endpoint.deleteHyperlink(rhl.projectId!!, rhl.localModelId)
                    }
                    ApiCallHandler(
                            apiCallHelper.helper.getFormatter(),
                            call,
                            EmptyResultMapper<Hyperlink, RemoteHyperlink>(rhl),
                            apiCallHelper.helper.createErrorHandler<Hyperlink, RemoteHyperlink>(rhl)
                    ).execute()
                }
                ApiEvent.RESTORE -> {
                    apiCallHelper.helper.execute(
                            WrappedApiCall(rhl) { endpoint.restoreHyperlink(rhl.projectId!!, rhl.localModelId) },
                            RemoteModelResultMapper<Hyperlink, RemoteHyperlink>(rhl),
                            apiCallHelper.helper.createErrorHandler<Hyperlink, RemoteHyperlink>(rhl)
                    )
                }
            }
            // Reached after every branch except a POST that returned early. It hands that branch's
            // result to the observer.
            responseHandler.persistFromRemote(result)
        }

    }

    /**
     * Returns the DAO's findTopPersistedApiCall result unchanged, with no filtering by event or
     * project.
     */
    override fun next() = hyperlinksDao.findTopPersistedApiCall()
}
