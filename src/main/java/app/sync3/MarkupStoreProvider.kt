/*
 * Supplies a markup fetcher whenever it is invoked. The factory builds it from the MARKUPS
 * last-synced table, a MarkupsFetcher over the app module's MarkupService, and the registry's
 * entityFactory.
 */
package app.sync3

import api.MarkupService
import app.sync.ModelRegistry
import app.sync.fetch.ProjectListFetcher
import net.cydalio.models.LastSyncedAt
import net.cydalio.models.Markup
import retrofit2.Call
import java.util.UUID

class MarkupStoreProvider(
  private val fetcherFactory: SyncFetcherFactory,
  private val appModule: AppModuleProvider,
  private val modelRegistry: ModelRegistry
) : () -> ProjectListFetcher<Markup> {
  override fun invoke(): ProjectListFetcher<Markup> {
    return fetcherFactory.createProjectFetcher(
      LastSyncedAt.Table.MARKUPS,
      MarkupsFetcher(
        appModule.apiEndPointsProvider.getService(MarkupService::class.java)
      ),
      modelRegistry.entityFactory
    )
  }

  class MarkupsFetcher(
    val receiver: MarkupService
  ) : (UUID, String, Boolean) -> Call<List<Markup>> {
    override fun invoke(
      projectId1: UUID,
      timestamp: String,
      includeBeta: Boolean
    ): Call<List<Markup>> {
      // The project id, timestamp and beta flag reach getMarkups unchanged and in the same order,
      // and the returned Call is not run here.
      return receiver.getMarkups(projectId1, timestamp, includeBeta)
    }
  }
}
