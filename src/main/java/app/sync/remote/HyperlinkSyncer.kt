package app.sync.remote

import api.AttachmentMultiHyperlinkApi
import app.date.iso.IsoDateHelperHolder
import app.remote.RemoteDataObserver
import app.remote.RemoteModelIterator
import app.sync2.JsonString
import net.cydalio.db.daos.remoteDaos.RemoteModelDao
import net.cydalio.models.AttachmentMultiHyperlink
import net.cydalio.models.remoteModels.RemoteAttachmentMultiHyperlink
import net.cydalio.models.remoteModels.RemoteAttachmentMultiHyperlink.ApiEvent
import sync.EmptyResultMapper
import sync.RemoteModelResultMapper
import sync.ApiCallHandler as ApiCallTask
import sync.WrappedApiCall
import java.util.UUID

/**
 * Drains queued hyperlink API calls: next() yields the top persisted call, remove() sends it and
 * hands the result to the observer.
 */
class HyperlinkSyncer(
        private val endpoint: AttachmentMultiHyperlinkApi,
        private val attachmentsMultiHyperlinksDao: RemoteModelDao<RemoteAttachmentMultiHyperlink, UUID>,
        private val responseHandler: RemoteDataObserver<in AttachmentMultiHyperlink, RemoteAttachmentMultiHyperlink>,
        private val apiCallHelper: IsoDateHelperHolder
) : RemoteModelIterator<RemoteAttachmentMultiHyperlink> {

    override fun remove(remoteModelId: UUID) {
        // An id with no stored call is a no-op, so a repeated or stale remove sends nothing.
        val hyperlink = attachmentsMultiHyperlinksDao.findById(remoteModelId) ?: return
        // The when is exhaustive over ApiEvent, so adding an event fails compilation here until it
        // gets a branch.
        val result = when (hyperlink.apiEvent) {
            ApiEvent.POST -> {
                val handler = apiCallHelper.apiCallHandler
                val errorHandler = handler.createErrorHandler<AttachmentMultiHyperlink, RemoteAttachmentMultiHyperlink>(hyperlink)
                // A create sends only the project id and stored JSON; projectId and jsonString
                // must be non-null or the call throws inside the wrapped lambda.
                handler.execute(
                        call = WrappedApiCall(
                                remoteModel = hyperlink,
                                call = {
                                    endpoint.createAttachmentMultiHyperlink(
                                            hyperlink.projectId!!,
                                            JsonString(hyperlink.jsonString!!)
                                    )
                                }
                        ),
                        resultMapper = RemoteModelResultMapper<AttachmentMultiHyperlink, RemoteAttachmentMultiHyperlink>(hyperlink),
                        errorHandler = errorHandler)
            }
            // An update addresses the hyperlink by localModelId, which must hold a UUID; any other
            // type makes the cast throw.
            ApiEvent.UPDATE -> {
                val handler = apiCallHelper.apiCallHandler
                val errorHandler = handler.createErrorHandler<AttachmentMultiHyperlink, RemoteAttachmentMultiHyperlink>(hyperlink)
                handler.execute(
                        call = WrappedApiCall(
                                remoteModel = hyperlink,
                                call = {
                                    endpoint.updateAttachmentMultiHyperlink(
                                            hyperlink.projectId!!,
                                            hyperlink.localModelId as UUID,
                                            JsonString(hyperlink.jsonString!!)
                                    )
                                }
                        ),
                        resultMapper = RemoteModelResultMapper<AttachmentMultiHyperlink, RemoteAttachmentMultiHyperlink>(hyperlink),
                        errorHandler = errorHandler)
            }
            // Unlike the other branches, this one builds an ApiCallTask directly instead of going
            // through handler.execute.
            ApiEvent.DELETE -> {
                val handler = apiCallHelper.apiCallHandler
                val errorHandler = handler.createErrorHandler<AttachmentMultiHyperlink, RemoteAttachmentMultiHyperlink>(hyperlink)
                val call = WrappedApiCall(
                        remoteModel = hyperlink,
                        call = {
                            endpoint.deleteAttachmentMultiHyperlink(
                                    hyperlink.projectId!!,
                                    hyperlink.localModelId as UUID
                            )
                        }
                )
                // A delete returns no body, so it runs with an empty result mapper
                ApiCallTask(handler.executionContext, call, EmptyResultMapper<AttachmentMultiHyperlink, RemoteAttachmentMultiHyperlink>(hyperlink), errorHandler).execute()

            }
            // A fetch sends no body, so only projectId and localModelId must be set.
            ApiEvent.GET -> {
                val handler = apiCallHelper.apiCallHandler
                val errorHandler = handler.createErrorHandler<AttachmentMultiHyperlink, RemoteAttachmentMultiHyperlink>(hyperlink)
                handler.execute(
                        call = WrappedApiCall(
                                remoteModel = hyperlink,
                                call = {
                                    endpoint.getAttachmentMultiHyperlinks(
                                            hyperlink.projectId!!,
                                            hyperlink.localModelId as UUID
                                    )
                                }
                        ),
                        resultMapper = RemoteModelResultMapper<AttachmentMultiHyperlink, RemoteAttachmentMultiHyperlink>(hyperlink),
                        errorHandler = errorHandler)
            }
        }

        // Every branch, delete included, reaches the observer, so a persisted result is recorded
        // whatever the event.
        responseHandler.persistFromRemote(result)
    }

    /**
     * Returns null once no persisted call remains, which ends iteration.
     */
    override fun next(): RemoteAttachmentMultiHyperlink? {
        return attachmentsMultiHyperlinksDao.findTopPersistedApiCall()
    }

}
