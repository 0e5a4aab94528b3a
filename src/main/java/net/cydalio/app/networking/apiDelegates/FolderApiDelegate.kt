/*
 * Adapts the folder endpoints of a Retrofit service to the generic project-model delegate base
 * class, covering list, get, create, update and delete. The base class asks each override for a
 * function reference or for the event carried by a RemoteFolder. Each override forwards to a
 * protected helper that returns a bound reference on folderApi without calling it. Folders map a
 * POST event and supply a post function.
 */
package net.cydalio.app.networking.apiDelegates

import api.FolderApi
import app.sync2.JsonString
import net.cydalio.models.Folder
import net.cydalio.models.remoteModels.RemoteFolder
import net.cydalio.models.remoteModels.RemoteModel
import retrofit2.Call
import sync.AppDependencies
import sync.SyncSource
import java.util.UUID
import kotlin.reflect.KFunction
import kotlin.reflect.KFunction2
import kotlin.reflect.KFunction3

class FolderApiDelegate(apiDelegateDeps: AppDependencies, callback: SyncSource<Folder, RemoteFolder>) :
    BaseApiDelegateForProjectModel<Folder, RemoteFolder, SyncSource<Folder, RemoteFolder>>(apiDelegateDeps, callback) {

    // Retrofit service backing every folder request made by this delegate
    private val folderApi = createApi(FolderApi::class)

    /**
     * Bound reference to listFolders; whoever receives it supplies the UUID, String and Boolean
     * arguments and executes the Call.
     */
    override fun getBatchFunction(): (UUID, String, Boolean) -> Call<List<Folder>> {
        return folderApi::listFolders
    }

    override fun getGetFunction(model: RemoteFolder): KFunction2<UUID, UUID, Call<Folder>> {
        return getFunction(model as RemoteFolder)
    }

    /**
     * The argument is ignored, so every folder uses getFolder regardless of its contents.
     */
    protected open fun getFunction(remoteModel: RemoteFolder): KFunction2<UUID, UUID, Call<Folder>> {
        return folderApi::getFolder
    }


    override fun getApiEvent(model: RemoteFolder): ApiEvent {
        return toApiEvent(model as RemoteFolder)
    }

    override fun getDeleteFunction(model: RemoteFolder): KFunction2<UUID, UUID, Call<Void>> {
        return deleteFunction(model as RemoteFolder)
    }

    /**
     * Post and update share the JsonString body, but post takes one UUID where update takes two,
     * so the two references are not interchangeable.
     */
    override fun getPostFunction(model: RemoteFolder): KFunction2<UUID, JsonString, Call<Folder>> {
        return postFunction(model as RemoteFolder)
    }

    override fun getUpdateFunction(model: RemoteFolder): KFunction3<UUID, UUID, JsonString, Call<Folder>> {
        return updateFunction(model as RemoteFolder)
    }

    protected open fun deleteFunction(remoteModel: RemoteFolder): KFunction2<UUID, UUID, Call<Void>> {
        return folderApi::deleteFolder
    }

    /**
     * Maps all four RemoteFolder events one to one; as an exhaustive when expression without else,
     * any new RemoteFolder.ApiEvent case must be added here before the code compiles.
     */
    protected open fun toApiEvent(remoteModel: RemoteFolder): ApiEvent {
        return when (remoteModel.apiEvent) {
            RemoteFolder.ApiEvent.GET -> ApiEvent.GET
            RemoteFolder.ApiEvent.POST -> ApiEvent.POST
            RemoteFolder.ApiEvent.UPDATE -> ApiEvent.UPDATE
            RemoteFolder.ApiEvent.DELETE -> ApiEvent.DELETE
        }
    }

    /**
     * Bound to createFolder, the one creation endpoint of this delegate; the caller provides the
     * UUID and the serialized folder JSON.
     */
    protected open fun postFunction(remoteModel: RemoteFolder): KFunction2<UUID, JsonString, Call<Folder>> {
        return folderApi::createFolder
    }

    protected open fun updateFunction(remoteModel: RemoteFolder): KFunction3<UUID, UUID, JsonString, Call<Folder>> {
        return folderApi::updateFolder
    }

}
