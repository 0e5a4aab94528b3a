package app.sync.remote

import api.AttachmentsMultiHyperlinkMarkupApi
import app.date.iso.IsoDateHelperHolder
import app.remote.RemoteDataObserver
import app.remote.RemoteModelIterator
import app.sync2.JsonString
import net.cydalio.db.daos.remoteDaos.RemoteModelDao
import net.cydalio.models.AttachmentsMultiHyperlinkMarkup
import net.cydalio.models.remoteModels.RemoteAttachmentMultiHyperlinkMarkup
import net.cydalio.models.remoteModels.RemoteAttachmentMultiHyperlinkMarkup.ApiEvent
import sync.EmptyResultMapper
import sync.RemoteModelResultMapper
import sync.ApiCallHandler as ApiCallTask
import sync.WrappedApiCall
import java.util.UUID

/**
 * Drains queued markup API calls: next() yields the top persisted call, remove() sends it and
 * hands the result to the observer.
 */
class MarkupSyncer(
        private val endpoint: AttachmentsMultiHyperlinkMarkupApi,
        private val attachmentsMultiHyperlinkMarkupsRemoteDao: RemoteModelDao<RemoteAttachmentMultiHyperlinkMarkup, UUID>,
        private val responseHandler: RemoteDataObserver<in AttachmentsMultiHyperlinkMarkup, RemoteAttachmentMultiHyperlinkMarkup>,
        private val apiCallHelper: IsoDateHelperHolder

) : RemoteModelIterator<RemoteAttachmentMultiHyperlinkMarkup> {

    override fun remove(remoteModelId: UUID) {
        // An id with no stored call is a no-op, so a repeated or stale remove sends nothing.
        val markup = attachmentsMultiHyperlinkMarkupsRemoteDao.findById(remoteModelId) ?: return
        // The when is exhaustive over ApiEvent, so adding an event fails compilation here until it
        // gets a branch.
        val result = when (markup.apiEvent) {
            ApiEvent.POST -> {
                val handler = apiCallHelper.helper
                val errorHandler = handler.createErrorHandler<AttachmentsMultiHyperlinkMarkup, RemoteAttachmentMultiHyperlinkMarkup>(markup)
                // A create sends only the project id and stored JSON; projectId and jsonString
                // must be non-null or the call throws inside the wrapped lambda.
                handler.execute(
                        call = WrappedApiCall(
                                remoteModel = markup,
                                call = {
                                    endpoint.createAttachmentsMultiHyperlinkMarkup(
                                            markup.projectId!!,
                                            JsonString(markup.jsonString!!)
                                    )
                                }
                        ),
                        resultMapper = RemoteModelResultMapper<AttachmentsMultiHyperlinkMarkup, RemoteAttachmentMultiHyperlinkMarkup>(markup),
                        errorHandler = errorHandler)
            }
            ApiEvent.UPDATE -> {
                val handler = apiCallHelper.helper
                val errorHandler = handler.createErrorHandler<AttachmentsMultiHyperlinkMarkup, RemoteAttachmentMultiHyperlinkMarkup>(markup)
                // An update addresses the markup by localModelId, which must hold a UUID; any
                // other type makes the cast throw.
                handler.execute(
                        call = WrappedApiCall(
                                remoteModel = markup,
                                call = {
                                    endpoint.updateAttachmentsMultiHyperlinkMarkup(
                                            markup.projectId!!,
                                            markup.localModelId as UUID,
                                            JsonString(markup.jsonString!!))
                                }
                        ),
                        resultMapper = RemoteModelResultMapper<AttachmentsMultiHyperlinkMarkup, RemoteAttachmentMultiHyperlinkMarkup>(markup),
                        errorHandler = errorHandler)
            }
            // Unlike the other branches, this one builds an ApiCallTask directly instead of going
            // through handler.execute.
            ApiEvent.DELETE -> {
                val handler = apiCallHelper.helper
                val errorHandler = handler.createErrorHandler<AttachmentsMultiHyperlinkMarkup, RemoteAttachmentMultiHyperlinkMarkup>(markup)
                val call = WrappedApiCall(
                        remoteModel = markup,
                        call = {
                            endpoint.deleteAttachmentsMultiHyperlinkMarkup(
                                    markup.projectId!!,
                                    markup.localModelId as UUID)
                        }
                )
                // A delete returns no body, so it runs with an empty result mapper
                ApiCallTask(handler.executionContext, call, EmptyResultMapper<AttachmentsMultiHyperlinkMarkup, RemoteAttachmentMultiHyperlinkMarkup>(markup), errorHandler).execute()

            }
            // A fetch sends no body, so only projectId and localModelId must be set.
            ApiEvent.GET -> {
                val handler = apiCallHelper.helper
                val errorHandler = handler.createErrorHandler<AttachmentsMultiHyperlinkMarkup, RemoteAttachmentMultiHyperlinkMarkup>(markup)
                handler.execute(
                        call = WrappedApiCall(
                                remoteModel = markup,
                                call = {
                                    endpoint.getAttachmentsMultiHyperlinkMarkup(
                                            markup.projectId!!,
                                            markup.localModelId as UUID)
                                }
                        ),
                        resultMapper = RemoteModelResultMapper<AttachmentsMultiHyperlinkMarkup, RemoteAttachmentMultiHyperlinkMarkup>(markup),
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
    override fun next(): RemoteAttachmentMultiHyperlinkMarkup? {
        return attachmentsMultiHyperlinkMarkupsRemoteDao.findTopPersistedApiCall()
    }

}
