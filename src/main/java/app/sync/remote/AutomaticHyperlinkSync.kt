/*
 * Sends queued automatic-hyperlink API calls to the server. It works like the other sync classes:
 * next() asks the DAO for the top pending record, and remove() reloads a record by id, runs the
 * helper call that matches its apiEvent, and hands the result to persistFromRemote. Only read,
 * delete and restore branches exist, so this class never sends a create or update request.
 */
package app.sync.remote

import api.AutomaticHyperlinkApi
import app.date.iso.IsoDateHelperHolder
import app.remote.RemoteDataObserver
import app.remote.RemoteModelIterator
import net.cydalio.db.daos.remoteDaos.RemoteModelDao
import net.cydalio.models.AutomaticHyperlink
import net.cydalio.models.remoteModels.RemoteAutomaticHyperlink
import net.cydalio.models.remoteModels.RemoteAutomaticHyperlink.ApiEvent.DELETE
import net.cydalio.models.remoteModels.RemoteAutomaticHyperlink.ApiEvent.GET
import net.cydalio.models.remoteModels.RemoteAutomaticHyperlink.ApiEvent.RESTORE
import java.util.UUID

class AutomaticHyperlinkSync(
        private val endpoint: AutomaticHyperlinkApi,
        private val automaticHyperlinksRemoteDao: RemoteModelDao<RemoteAutomaticHyperlink, UUID>,
        responseHandler: RemoteDataObserver<AutomaticHyperlink, RemoteAutomaticHyperlink>,
        private val apiCallHelper: IsoDateHelperHolder) : RemoteModelIterator<RemoteAutomaticHyperlink> {
    private val responseHandler: RemoteDataObserver<AutomaticHyperlink, RemoteAutomaticHyperlink> = responseHandler

    override fun remove(remoteModelId: UUID) {
        // An unknown id leaves the method with no request and no observer call.
        val remoteModel: RemoteAutomaticHyperlink? = this.automaticHyperlinksRemoteDao.findById(remoteModelId)
        if (remoteModel != null) {
            // The value of the when, meaning the helper's return for the matched event, is what
            // the observer persists. Being an expression, the when must cover each ApiEvent value.
            responseHandler.persistFromRemote(
                    when (remoteModel.apiEvent) {
                        // No branch reads jsonString, because none of these three calls sends a
                        // body.
                        GET -> apiCallHelper.get(
                                remoteModel = remoteModel,
                                endpoint =endpoint) {
                            // projectId is forced with !!, so a record without one throws
                            // NullPointerException when the lambda runs. localModelId is sent as
                            // automaticHyperlinkId.
                            it.getAutomaticHyperlink(
                                    projectId = remoteModel.projectId!!,
                                    automaticHyperlinkId = remoteModel.localModelId)
                        }
                        DELETE -> apiCallHelper.delete(
                                remoteModel = remoteModel,
                                endpoint =endpoint) {
                            it.deleteAutomaticHyperlink(
                                    projectId = remoteModel.projectId!!,
                                    automaticHyperlinkId = remoteModel.localModelId)
                        }
                        // RESTORE uses the helper's restore method and sends the same two ids as
                        // DELETE.
                        RESTORE -> apiCallHelper.restore(
                                remoteModel = remoteModel,
                                endpoint =endpoint) {
                            it.restoreAutomaticHyperlink(
                                    projectId = remoteModel.projectId!!,
                                    automaticHyperlinkId = remoteModel.localModelId)
                        }
                    })
        }
    }

    override fun next(): RemoteAutomaticHyperlink? {
        // The DAO query alone decides which queued record comes next.
        return this.automaticHyperlinksRemoteDao.findTopPersistedApiCall()
    }
}
