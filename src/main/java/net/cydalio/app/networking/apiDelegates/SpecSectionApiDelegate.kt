/*
 * Adapts the generic project-model sync delegate to spec sections, building one SpecSectionApi
 * client per instance and turning each remote spec section's event into the shared ApiEvent.
 * Besides the batch fetch, it supplies the get and update calls.
 */
package net.cydalio.app.networking.apiDelegates

import api.SpecSectionApi
import net.cydalio.models.SpecSection
import net.cydalio.models.remoteModels.RemoteSpecSection
import retrofit2.Call
import sync.AppDependencies
import sync.SyncSource
import java.util.UUID

class SpecSectionApiDelegate(apiDelegateDeps: AppDependencies, callback: SyncSource<SpecSection, RemoteSpecSection>) : BaseApiDelegateForProjectModel<SpecSection, RemoteSpecSection, SyncSource<SpecSection, RemoteSpecSection>>(apiDelegateDeps, callback) {

    private val specSectionApi: SpecSectionApi = this.createApi(SpecSectionApi::class)

    // A new function reference is handed out on every access
    override fun getBatchFunction(): (UUID, String, Boolean) -> Call<List<SpecSection>> =
        specSectionApi::getSpecSections

    /**
     * A null apiEvent fails at the !!; the when lists all four RemoteSpecSection.ApiEvent values,
     * so it needs no else branch.
     */
    override fun getApiEvent(remoteModel: RemoteSpecSection) = when (remoteModel.apiEvent!!) {
        RemoteSpecSection.ApiEvent.GET -> ApiEvent.GET
        RemoteSpecSection.ApiEvent.POST -> ApiEvent.POST
        RemoteSpecSection.ApiEvent.UPDATE -> ApiEvent.UPDATE
        RemoteSpecSection.ApiEvent.DELETE -> ApiEvent.DELETE
    }

    override fun getGetFunction(remoteModel: RemoteSpecSection) = specSectionApi::getSpecSection

    /**
     * Like getGetFunction, this ignores remoteModel and returns the same bound endpoint for every
     * spec section.
     */
    override fun getUpdateFunction(remoteModel: RemoteSpecSection) = specSectionApi::updateSpecSection
}
