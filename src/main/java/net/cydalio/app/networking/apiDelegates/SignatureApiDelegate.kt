/*
 * Adapts the generic project-model sync delegate to signatures, creating one SignatureApi client
 * per instance and routing each remote signature's event to a SignatureApi call. Signatures map
 * get, post and delete, with no update mapping.
 */
package net.cydalio.app.networking.apiDelegates

import api.SignatureApi
import net.cydalio.models.Signature
import net.cydalio.models.remoteModels.RemoteSignature
import retrofit2.Call
import sync.AppDependencies
import sync.SyncSource
import java.util.UUID

class SignatureApiDelegate(apiDelegateDeps: AppDependencies, callback: SyncSource<Signature, RemoteSignature>) : BaseApiDelegateForProjectModel<Signature, RemoteSignature, SyncSource<Signature, RemoteSignature>>(apiDelegateDeps, callback) {

    private val signatureApi: SignatureApi = this.createApi(SignatureApi::class)

    // A new function reference is handed out on every access
    override fun getBatchFunction(): (UUID, String, Boolean) -> Call<List<Signature>> =
        this.signatureApi::getSignatures

    /**
     * A null apiEvent fails at the !!; a POST event becomes ApiEvent.POST, which pairs with
     * createSignature below.
     */
    override fun getApiEvent(remoteModel: RemoteSignature) = when (remoteModel.apiEvent!!) {
        RemoteSignature.ApiEvent.GET -> ApiEvent.GET
        RemoteSignature.ApiEvent.POST -> ApiEvent.POST
        RemoteSignature.ApiEvent.DELETE -> ApiEvent.DELETE
    }

    /**
     * These getters ignore remoteModel, so every signature gets the same bound endpoint.
     */
    override fun getGetFunction(remoteModel:RemoteSignature) = signatureApi::getSignature

    override fun getPostFunction(remoteModel: RemoteSignature) = signatureApi::createSignature

    override fun getDeleteFunction(remoteModel: RemoteSignature) = signatureApi::deleteSignature
}
