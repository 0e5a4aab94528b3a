/*
 * Sends one queued markup change to the server and hands the outcome to an observer. The class
 * works as an iterator over queued RemoteMarkup records. next asks the DAO for the top persisted
 * API call. remove takes a record id, reloads that record and picks the endpoint call from its
 * apiEvent. It runs that call through the shared helper, using a result mapper and an error
 * handler built for the same record, then passes the result to the response observer.
 */
package app.sync.remote

import api.MarkupService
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
import net.cydalio.models.Markup
import net.cydalio.models.remoteModels.RemoteMarkup

/**
 * The helper holder supplies the executor, the formatter and the per-record error handlers that
 * every branch of remove relies on.
 */
internal class RemoteMarkupSyncer(
    private val endpoint: MarkupService,
    private val markupsRemoteDao: RemoteModelDao<RemoteMarkup, UUID>,
    private val responseHandler: RemoteDataObserver<Markup, RemoteMarkup>,
    private val apiCallHelper: IsoDateHelperHolder
) : RemoteModelIterator<RemoteMarkup> {
    override fun remove(remoteModelId: UUID) {
        // An id with no stored record ends the call quietly: no request is sent and the observer
        // is not called.
        val remoteMarkup = markupsRemoteDao.findById(remoteModelId) ?: return
        // The when is used as a value, so each ApiEvent value needs a branch; adding an event
        // value will not compile until a branch is added here.
        val result = when (remoteMarkup.apiEvent) {
            RemoteMarkup.ApiEvent.DELETE -> {
                // A delete returns no body, so it runs through its own executable with an empty result mapper
                ApiCallHandler(
                    apiCallHelper.helper.formatter,
                    WrappedApiCall(remoteMarkup) {
                        // projectId is asserted non-null, so a DELETE record without a project id
                        // throws instead of sending a request.
                        endpoint.deleteMarkup(
                            remoteMarkup.projectId!!,
                            remoteMarkup.localModelId
                        )
                    },
                    EmptyResultMapper<Markup, RemoteMarkup>(remoteMarkup),
                    apiCallHelper.helper.createErrorHandler<Markup, RemoteMarkup>(remoteMarkup)
                ).execute()
            }
            RemoteMarkup.ApiEvent.POST -> {
                // Unlike the other branches, create passes projectId without a non-null assertion
                // and adds sheetId; jsonString is asserted, so a POST record without a body
                // throws.
                apiCallHelper.helper.execute(
                    WrappedApiCall(remoteMarkup) { endpoint.createMarkup(remoteMarkup.projectId, remoteMarkup.sheetId, JsonString(remoteMarkup.jsonString!!)) },
                    RemoteModelResultMapper<Markup, RemoteMarkup>(remoteMarkup),
                    apiCallHelper.helper.createErrorHandler<Markup, RemoteMarkup>(remoteMarkup)
                )
            }
            RemoteMarkup.ApiEvent.GET -> {
                apiCallHelper.helper.execute(
                    WrappedApiCall(remoteMarkup) {
                        // A GET sends no body, only the project id and the local model id.
                        endpoint.getMarkup(
                            remoteMarkup.projectId!!,
                            remoteMarkup.localModelId
                        )
                    },
                    RemoteModelResultMapper<Markup, RemoteMarkup>(remoteMarkup),
                    apiCallHelper.helper.createErrorHandler<Markup, RemoteMarkup>(remoteMarkup)
                )
            }
            RemoteMarkup.ApiEvent.UPDATE -> {
                apiCallHelper.helper.execute(
                    WrappedApiCall(remoteMarkup) {
                        // An update sends the stored JSON body along with the same two ids that
                        // GET uses.
                        endpoint.updateMarkup(
                            remoteMarkup.projectId!!,
                            remoteMarkup.localModelId,
                            JsonString(remoteMarkup.jsonString!!)
                        )
                    },
                    RemoteModelResultMapper<Markup, RemoteMarkup>(remoteMarkup),
                    apiCallHelper.helper.createErrorHandler<Markup, RemoteMarkup>(remoteMarkup)
                )
            }
            RemoteMarkup.ApiEvent.RESTORE -> {
                apiCallHelper.helper.execute(
                    WrappedApiCall(remoteMarkup) {
                        // Restore, like GET, needs only the project id and the local model id.
                        endpoint.restoreMarkup(
                            remoteMarkup.projectId!!,
                            remoteMarkup.localModelId
                        )
                    },
                    RemoteModelResultMapper<Markup, RemoteMarkup>(remoteMarkup),
                    apiCallHelper.helper.createErrorHandler<Markup, RemoteMarkup>(remoteMarkup)
                )
            }
        }
        // Every branch's result reaches the observer through this single call, typed by the
        // Markup/RemoteMarkup pair.
        responseHandler.persistFromRemote(result)
    }

    override fun next(): RemoteMarkup? {
        // The DAO decides which queued call comes first; its answer, including null, is returned
        // unchanged.
        return markupsRemoteDao.findTopPersistedApiCall()
    }
}
