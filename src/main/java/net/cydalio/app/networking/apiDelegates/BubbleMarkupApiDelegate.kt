/*
 * Connects the bubble markup model to its service for sync, returning call references for list,
 * get, create, update and delete and mapping the remote model's event enum onto the shared
 * ApiEvent. Creation differs from the rest: it returns a lambda instead of a plain method
 * reference, because the service call also needs the bubble id taken from the model being posted.
 */
package net.cydalio.app.networking.apiDelegates

import api.BubbleMarkupService
import app.sync2.JsonString
import java.util.UUID
import net.cydalio.models.BubbleMarkup
import net.cydalio.models.remoteModels.RemoteBubbleMarkup
import net.cydalio.models.remoteModels.RemoteModel
import sync.AppDependencies
import sync.SyncSource

class BubbleMarkupApiDelegate(apiDelegateDeps: AppDependencies, callback: SyncSource<BubbleMarkup, RemoteBubbleMarkup>)
    : BaseApiDelegateForProjectModel<BubbleMarkup, RemoteBubbleMarkup, SyncSource<BubbleMarkup, RemoteBubbleMarkup>>(apiDelegateDeps, callback) {

    private val api: BubbleMarkupService = createApi(BubbleMarkupService::class)

    override fun getBatchFunction() = api::listBubbleMarkups

    override fun getGetFunction(model: RemoteBubbleMarkup) = createGetReference(model as RemoteBubbleMarkup)

    override fun getPostFunction(model: RemoteBubbleMarkup) = createPostReference(model as RemoteBubbleMarkup)

    override fun getUpdateFunction(model: RemoteBubbleMarkup) = createUpdateReference(model as RemoteBubbleMarkup)

    override fun getDeleteFunction(model: RemoteBubbleMarkup) = createDeleteReference(model as RemoteBubbleMarkup)

    override fun getApiEvent(model: RemoteBubbleMarkup) = toApiEvent(model as RemoteBubbleMarkup)

    protected fun createGetReference(remoteModel: RemoteBubbleMarkup) = api::getBubbleMarkup

    /**
     * Captures remoteModel, so the returned function is tied to that one model. For example,
     * posting a markup of bubble B into project P with body J calls createBubbleMarkup(P, B, J).
     */
    protected fun createPostReference(remoteModel: RemoteBubbleMarkup) = { projectId: UUID, body: JsonString ->
        api.createBubbleMarkup(projectId, remoteModel.bubbleId, body)
    }

    protected fun createDeleteReference(remoteModel: RemoteBubbleMarkup) = api::deleteBubbleMarkup

    protected fun createUpdateReference(remoteModel: RemoteBubbleMarkup) = api::updateBubbleMarkup

    /**
     * Exhaustive over the four remote values with no else branch, so a new remote event fails
     * compilation until it is mapped.
     */
    protected fun toApiEvent(remoteModel: RemoteBubbleMarkup) = when (remoteModel.apiEvent) {
        RemoteBubbleMarkup.ApiEvent.GET -> ApiEvent.GET
        RemoteBubbleMarkup.ApiEvent.POST -> ApiEvent.POST
        RemoteBubbleMarkup.ApiEvent.UPDATE -> ApiEvent.UPDATE
        RemoteBubbleMarkup.ApiEvent.DELETE -> ApiEvent.DELETE
    }
}
