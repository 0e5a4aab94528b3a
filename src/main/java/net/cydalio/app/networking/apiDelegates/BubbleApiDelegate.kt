/*
 * Supplies the BubbleService calls that the base project-model delegate issues for bubbles. Each
 * getter returns a function with the parameter shape the base class expects, mostly bound
 * references into one service instance. getApiEvent translates the remote model's pending event
 * into the shared ApiEvent. Only the post function and the event mapping read the remoteModel
 * argument.
 */
package net.cydalio.app.networking.apiDelegates

import api.BubbleService
import app.sync2.JsonString
import net.cydalio.models.Bubble
import net.cydalio.models.remoteModels.RemoteBubble
import retrofit2.Call
import sync.AppDependencies
import sync.SyncSource
import java.util.UUID
import kotlin.reflect.KFunction

class BubbleApiDelegate (
    apiDelegateDeps: AppDependencies,
    callback: SyncSource<Bubble, RemoteBubble>
) : BaseApiDelegateForProjectModel<Bubble, RemoteBubble, SyncSource<Bubble, RemoteBubble>>(apiDelegateDeps, callback) {

    /**
     * Built once per delegate by createApi, so every function reference returned below is bound to
     * this same instance.
     */
    private val api: BubbleService = createApi(BubbleService::class)

    override fun getGetFunction(remoteModel: RemoteBubble):
        (UUID, UUID) -> Call<Bubble> = api::getBubble

    // Bubbles are created under their task, so the post call needs the task id from the model
    override fun getPostFunction(remoteModel: RemoteBubble):
        (UUID, JsonString) -> Call<Bubble> = { projectId, json ->
            api.createTaskBubble(projectId, remoteModel.taskId, json)
        }

    override fun getUpdateFunction(remoteModel: RemoteBubble):
        (UUID, UUID, JsonString) -> Call<Bubble> = api::updateBubble

    override fun getBatchFunction():
        (UUID, String, Boolean) -> Call<List<Bubble>> = api::listBubbles

    override fun getDeleteFunction(remoteModel: RemoteBubble):
            (UUID, UUID) -> Call<Void> = api::deleteBubble

    /**
     * There is no else branch, so adding a constant to RemoteBubble.ApiEvent breaks compilation
     * until it is mapped here.
     */
    override fun getApiEvent(remoteModel: RemoteBubble): ApiEvent =
        when (remoteModel.apiEvent) {
            RemoteBubble.ApiEvent.GET -> ApiEvent.GET
            RemoteBubble.ApiEvent.POST -> ApiEvent.POST
            RemoteBubble.ApiEvent.UPDATE -> ApiEvent.UPDATE
            RemoteBubble.ApiEvent.DELETE -> ApiEvent.DELETE
        }
}
