/*
 * Supplies a multi-hyperlink fetcher whenever it is invoked. The factory's project fetcher is
 * keyed by the MULTI_HYPERLINKS last-synced table and gets a MultiHyperlinksFetcher over the app
 * module's MultiHyperlinkService plus the registry's formFactoryForRfi.
 */
package app.sync3

import api.MultiHyperlinkService
import app.sync.ModelRegistry
import app.sync.fetch.ProjectListFetcher
import net.cydalio.models.LastSyncedAt
import net.cydalio.models.MultiHyperlink
import retrofit2.Call
import java.util.UUID

class MultiHyperlinkStoreProvider(
  private val fetcherFactory: SyncFetcherFactory,
  private val appModule: AppModuleProvider,
  private val modelRegistry: ModelRegistry
) : () ->
  ProjectListFetcher<MultiHyperlink> {
  override fun invoke(): ProjectListFetcher<MultiHyperlink> {
    return fetcherFactory.createProjectFetcher(
      LastSyncedAt.Table.MULTI_HYPERLINKS,
      MultiHyperlinksFetcher(
        appModule.apiEndPointsProvider.getService(MultiHyperlinkService::class.java)
      ),
      modelRegistry.formFactoryForRfi
    )
  }

  /**
   * Adapts MultiHyperlinkService to the three-argument function type the factory takes: a project
   * id, a timestamp string and a beta flag.
   */
  class MultiHyperlinksFetcher(
    val receiver: MultiHyperlinkService
  ) : (UUID, String, Boolean) -> Call<List<MultiHyperlink>> {
    override fun invoke(
      projectId1: UUID,
      timestamp: String,
      includeBeta: Boolean
    ): Call<List<MultiHyperlink>> {
      // Each invoke yields a fresh Retrofit Call, and a Call can be executed only once.
      return receiver.getMultiHyperlinks(projectId1, timestamp, includeBeta)
    }
  }
}
