/*
 * Sends queued bubble-markup API calls to the server. next() asks the DAO for the top pending
 * record. remove() reloads a record by id, calls the apiCallHelper method for its apiEvent
 * (create, get, patch or delete), and passes the result to persistFromRemote. Unlike the other
 * branches, the create branch omits the endpoint argument and is the only one that sends bubbleId.
 */
package app.sync.remote

import api.BubbleMarkupService
import app.date.iso.IsoDateHelperHolder
import app.remote.RemoteDataObserver
import app.remote.RemoteModelIterator
import app.sync2.JsonString
import net.cydalio.db.daos.remoteDaos.RemoteModelDao
import net.cydalio.models.BubbleMarkup
import net.cydalio.models.remoteModels.RemoteBubbleMarkup
import net.cydalio.models.remoteModels.RemoteBubbleMarkup.ApiEvent.DELETE
import net.cydalio.models.remoteModels.RemoteBubbleMarkup.ApiEvent.GET
import net.cydalio.models.remoteModels.RemoteBubbleMarkup.ApiEvent.POST
import net.cydalio.models.remoteModels.RemoteBubbleMarkup.ApiEvent.UPDATE
import java.util.UUID

class BubbleMarkupSync(private val endpoint: BubbleMarkupService,
                       private val bubbleMarkupsRemoteDao: RemoteModelDao<RemoteBubbleMarkup, UUID>,
                       responseHandler: RemoteDataObserver<BubbleMarkup, RemoteBubbleMarkup>,
                       private val apiCallHelper: IsoDateHelperHolder) : RemoteModelIterator<RemoteBubbleMarkup> {
    private val responseHandler: RemoteDataObserver<BubbleMarkup, RemoteBubbleMarkup> = responseHandler

    override fun remove(remoteModelId: UUID) {
        // A missing record makes remove a no-op, with no request and no persistence.
        val remoteModel: RemoteBubbleMarkup? = this.bubbleMarkupsRemoteDao.findById(remoteModelId)
        if (remoteModel != null) {
            // The when is an expression, so each ApiEvent value needs a branch here. Its result is
            // what the observer persists.
            responseHandler.persistFromRemote(
                    when (remoteModel.apiEvent) {
                        // Uses the class endpoint directly instead of one passed to the helper
                        POST -> apiCallHelper.post(
                                remoteModel = remoteModel) {
                            // projectId and bubbleId are passed as stored, without !!, while
                            // jsonString is forced and throws NullPointerException if null.
                            endpoint.createBubbleMarkup(
                                    projectId = remoteModel.projectId,
                                    bubbleId = remoteModel.bubbleId,
                                    body = JsonString(remoteModel.jsonString!!)
                            )
                        }
                        GET -> apiCallHelper.get(
                                remoteModel = remoteModel,
                                endpoint = endpoint) {
                            // From here on, localModelId is sent as bubbleMarkupId and projectId
                            // is forced with !!.
                            it.getBubbleMarkup(
                                    projectId = remoteModel.projectId!!,
                                    bubbleMarkupId = remoteModel.localModelId)
                        }
                        // UPDATE uses the patch helper and, like POST, sends the stored JSON as
                        // the body.
                        UPDATE -> apiCallHelper.patch(
                                remoteModel = remoteModel,
                                endpoint = endpoint) {
                            it.updateBubbleMarkup(
                                    projectId = remoteModel.projectId!!,
                                    bubbleMarkupId = remoteModel.localModelId,
                                    body = JsonString(remoteModel.jsonString!!))
                        }
                        DELETE -> apiCallHelper.delete(
                                remoteModel = remoteModel,
                                endpoint = endpoint) {
                            // Delete sends only the project and markup ids. No restore branch
                            // exists for bubble markups.
                            it.deleteBubbleMarkup(
                                    projectId = remoteModel.projectId!!,
                                    bubbleMarkupId = remoteModel.localModelId)
                        }
                    })
        }
    }

    override fun next(): RemoteBubbleMarkup? {
        // Which pending record is returned is decided by the DAO's findTopPersistedApiCall query.
        return this.bubbleMarkupsRemoteDao.findTopPersistedApiCall()
    }
}
