/*
 * Sends queued attachment API calls to the server, one stored record at a time. next() reads the
 * top pending RemoteAttachment from the DAO. remove() takes a record id, reloads that record,
 * calls the apiCallHelper method named after its apiEvent, and passes the result to
 * persistFromRemote on the observer. Both methods share only the injected DAO, endpoint and
 * helper, and the class holds no mutable state of its own.
 */
package app.sync.remote

import api.AttachmentApi
import app.date.iso.IsoDateHelperHolder
import app.remote.RemoteDataObserver
import app.remote.RemoteModelIterator
import app.sync2.JsonString
import net.cydalio.db.daos.remoteDaos.RemoteModelDao
import net.cydalio.models.Attachment
import net.cydalio.models.remoteModels.RemoteAttachment
import net.cydalio.models.remoteModels.RemoteAttachment.ApiEvent.DELETE
import net.cydalio.models.remoteModels.RemoteAttachment.ApiEvent.GET
import net.cydalio.models.remoteModels.RemoteAttachment.ApiEvent.POST
import net.cydalio.models.remoteModels.RemoteAttachment.ApiEvent.RESTORE
import net.cydalio.models.remoteModels.RemoteAttachment.ApiEvent.UPDATE
import java.util.UUID

class AttachmentSync(private val endpoint: AttachmentApi,
                     private val attachmentsRemoteDao: RemoteModelDao<RemoteAttachment, UUID>,
                     responseHandler: RemoteDataObserver<Attachment, RemoteAttachment>,
                     private val apiCallHelper: IsoDateHelperHolder) : RemoteModelIterator<RemoteAttachment> {
    private val responseHandler: RemoteDataObserver<Attachment, RemoteAttachment> = responseHandler

    override fun remove(remoteModelId: UUID) {
        // If the id has no stored record, the method does nothing at all: no request is sent and
        // the observer is not called.
        val remoteModel: RemoteAttachment? = this.attachmentsRemoteDao.findById(remoteModelId)
        if (remoteModel != null) {
            // The when is an expression, so it must cover every value ApiEvent declares; whatever
            // the chosen helper returns goes straight to persistFromRemote.
            responseHandler.persistFromRemote(
                    when (remoteModel.apiEvent) {
                        // Create sends only projectId and the stored JSON, not localModelId. Both
                        // values are forced with !!, so a queued POST with a null projectId or
                        // jsonString throws NullPointerException when this lambda runs.
                        POST -> apiCallHelper.post(
                                remoteModel = remoteModel,
                                endpoint = endpoint) { endpoint ->
                            endpoint.createAttachment(
                                    projectId = remoteModel.projectId!!,
                                    body = JsonString(remoteModel.jsonString!!))
                        }
                        GET -> apiCallHelper.get(
                                remoteModel = remoteModel,
                                endpoint = endpoint) {
                            // Every branch after POST sends the record's localModelId as
                            // attachmentId.
                            it.getAttachment(
                                    projectId = remoteModel.projectId!!,
                                    attachmentId = remoteModel.localModelId)
                        }
                        // UPDATE goes through the patch helper and, like POST, needs a non-null
                        // jsonString for the body.
                        UPDATE -> apiCallHelper.patch(
                                remoteModel = remoteModel,
                                endpoint = endpoint) {
                            it.updateAttachment(
                                    projectId = remoteModel.projectId!!,
                                    attachmentId = remoteModel.localModelId,
                                    body = JsonString(remoteModel.jsonString!!))
                        }
                        // DELETE and RESTORE send only the project and attachment ids, with no
                        // body.
                        DELETE -> apiCallHelper.delete(
                                remoteModel = remoteModel,
                                endpoint = endpoint) {
                            it.deleteAttachment(
                                    projectId = remoteModel.projectId!!,
                                    attachmentId = remoteModel.localModelId)
                        }
                        RESTORE -> apiCallHelper.restore(
                                remoteModel = remoteModel,
                                endpoint = endpoint) {
                            it.restoreAttachment(
                                    projectId = remoteModel.projectId!!,
                                    attachmentId = remoteModel.localModelId)
                        }
                    })
        }
    }

    override fun next(): RemoteAttachment? {
        // Which record counts as top is decided by the DAO's findTopPersistedApiCall query, not
        // here.
        return this.attachmentsRemoteDao.findTopPersistedApiCall()
    }
}
