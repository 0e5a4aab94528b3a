/*
 * Sends one queued multi-hyperlink change to the server and passes the result to an observer. next
 * asks the DAO for the top persisted API call. remove reloads the record by id and chooses an
 * endpoint call from its apiEvent: update, restore, get, delete or create. Each branch pairs the
 * call with a mapper and an error handler built for that record. Delete runs through its own
 * ApiCallHandler; the other branches go through the helper's execute. The result then goes to the
 * response observer.
 */
package app.sync.remote

import api.MultiHyperlinkService
import sync.ApiCallHandler
import app.date.iso.IsoDateHelperHolder
import app.remote.RemoteDataObserver
import app.remote.RemoteModelIterator
import app.sync2.JsonString
import sync.EmptyResultMapper
import sync.Executable
import sync.RemoteModelResultMapper
import sync.WrappedApiCall
import java.util.UUID
import net.cydalio.db.daos.remoteDaos.RemoteModelDao
import net.cydalio.models.MultiHyperlink
import net.cydalio.models.remoteModels.RemoteMultiHyperlink

/**
 * The same helper holder provides execution, the formatter for the delete handler and the error
 * handlers, so every branch shares one configuration.
 */
internal class RemoteMultiHyperlinkSyncer(
    private val endpoint: MultiHyperlinkService,
    private val remoteDao: RemoteModelDao<RemoteMultiHyperlink, UUID>,
    private val responseHandler: RemoteDataObserver<MultiHyperlink, RemoteMultiHyperlink>,
    private val apiCallHelper: IsoDateHelperHolder
) : RemoteModelIterator<RemoteMultiHyperlink> {
    override fun remove(remoteModelId: UUID) {
        // A missing record ends remove without a request and without calling the observer.
        val remoteMultiHyperlink = remoteDao.findById(remoteModelId) ?: return
        // Branch order does not matter, because when matches on the event value. Because the when
        // is used as a value, each ApiEvent value must be covered.
        val result = when (remoteMultiHyperlink.apiEvent) {
            RemoteMultiHyperlink.ApiEvent.UPDATE -> {
                apiCallHelper.helper.execute(
                    WrappedApiCall(remoteMultiHyperlink) {
                        // Update needs both the project id and the JSON body; a null in either
                        // throws at the assertion.
                        endpoint.updateMultiHyperlink(
                            remoteMultiHyperlink.projectId!!,
                            remoteMultiHyperlink.localModelId,
                            JsonString(remoteMultiHyperlink.jsonString!!)
                        )
                    },
                    RemoteModelResultMapper<MultiHyperlink, RemoteMultiHyperlink>(remoteMultiHyperlink),
                    apiCallHelper.helper.createErrorHandler<MultiHyperlink, RemoteMultiHyperlink>(remoteMultiHyperlink)
                )
            }
            RemoteMultiHyperlink.ApiEvent.RESTORE -> {
                apiCallHelper.helper.execute(
                    WrappedApiCall(remoteMultiHyperlink) {
                        // Restore carries no body, only the project id and the local model id.
                        endpoint.restoreMultiHyperlink(
                            remoteMultiHyperlink.projectId!!,
                            remoteMultiHyperlink.localModelId
                        )
                    },
                    RemoteModelResultMapper<MultiHyperlink, RemoteMultiHyperlink>(remoteMultiHyperlink),
                    apiCallHelper.helper.createErrorHandler<MultiHyperlink, RemoteMultiHyperlink>(remoteMultiHyperlink)
                )
            }
            RemoteMultiHyperlink.ApiEvent.GET -> {
                apiCallHelper.helper.execute(
                    WrappedApiCall(remoteMultiHyperlink) {
                        // Get sends the same two ids as restore and expects a model back for the
                        // result mapper.
                        endpoint.getMultiHyperlink(
                            remoteMultiHyperlink.projectId!!,
                            remoteMultiHyperlink.localModelId
                        )
                    },
                    RemoteModelResultMapper<MultiHyperlink, RemoteMultiHyperlink>(remoteMultiHyperlink),
                    apiCallHelper.helper.createErrorHandler<MultiHyperlink, RemoteMultiHyperlink>(remoteMultiHyperlink)
                )
            }
            RemoteMultiHyperlink.ApiEvent.DELETE -> {
                // A delete returns no body, so it runs through its own executable with an empty result mapper
                ApiCallHandler(
                    apiCallHelper.helper.formatter,
                    WrappedApiCall(remoteMultiHyperlink) {
                        // projectId is asserted non-null, so a DELETE record without a project id
                        // throws rather than sending a request.
                        endpoint.deleteMultiHyperlink(
                            remoteMultiHyperlink.projectId!!,
                            remoteMultiHyperlink.localModelId
                        )
                    },
                    EmptyResultMapper<MultiHyperlink, RemoteMultiHyperlink>(remoteMultiHyperlink),
                    apiCallHelper.helper.createErrorHandler<MultiHyperlink, RemoteMultiHyperlink>(remoteMultiHyperlink)
                ).execute()
            }
            RemoteMultiHyperlink.ApiEvent.POST -> {
                // A POST record without a JSON body returns from remove here. No request is made
                // and persistFromRemote is never reached, so this case is skipped rather than
                // throwing. The captured local is non-null inside the lambda, so no assertion is
                // needed there.
                val jsonString = remoteMultiHyperlink.jsonString ?: return
                apiCallHelper.helper.execute(
                    WrappedApiCall(remoteMultiHyperlink) {
                        // Create passes projectId without an assertion and adds sheetId, unlike
                        // the id-based calls above.
                        endpoint.createMultiHyperlink(
                            remoteMultiHyperlink.projectId,
                            remoteMultiHyperlink.sheetId,
                            JsonString(jsonString)
                        )
                    },
                    RemoteModelResultMapper<MultiHyperlink, RemoteMultiHyperlink>(remoteMultiHyperlink),
                    apiCallHelper.helper.createErrorHandler<MultiHyperlink, RemoteMultiHyperlink>(remoteMultiHyperlink)
                )
            }
        }
        // The result from any branch that did not return early reaches the observer here.
        responseHandler.persistFromRemote(result)
    }

    override fun next(): RemoteMultiHyperlink? {
        // The DAO's choice of the top queued call, or null, is returned as is.
        return remoteDao.findTopPersistedApiCall()
    }
}
