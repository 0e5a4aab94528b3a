package app.sync3

import api.MarkupSymbolCategoryService
import app.sync.ModelRegistry
import app.sync.fetch.RegionalListFetcher
import net.cydalio.app.models.lib.TargetBackend
import net.cydalio.models.MarkupSymbolCategory
import net.cydalio.models.NonProjectBasedLastSyncedAt
import retrofit2.Call

/**
 * Builds a fetcher for markup symbol categories that is keyed by region rather than by project.
 */
class MarkupSymbolCategoryStoreProvider(
  private val fetcherFactory: SyncFetcherFactory,
  private val appModule: AppModuleProvider,
  private val modelRegistry: ModelRegistry
) : () ->
  RegionalListFetcher<MarkupSymbolCategory> {
  override fun invoke(): RegionalListFetcher<MarkupSymbolCategory> {
    // Uses the non-project factory, so sync state is tracked under a NonProjectBasedLastSyncedAt
    // kind instead of a per-project table.
    return fetcherFactory.createNonProjectFetcher(
      NonProjectBasedLastSyncedAt.Kind.MARKUP_SYMBOL_CATEGORY,
      MarkupSymbolCategoriesFetcher(
        appModule.apiEndPointsProvider.getService(MarkupSymbolCategoryService::class.java)
      ),
      modelRegistry.markupSymbolCategoryDao
    )
  }

  /**
   * Takes timestamp, region and beta flag, in that order, matching the regional fetcher's function
   * type.
   */
  class MarkupSymbolCategoriesFetcher(
    val receiver: MarkupSymbolCategoryService
  ) : (String, TargetBackend, Boolean) -> Call<List<MarkupSymbolCategory>> {
    override fun invoke(
      timestamp: String,
      region: TargetBackend,
      includeBeta: Boolean
    ): Call<List<MarkupSymbolCategory>> {
      // No filtering or mapping here; the call is returned unexecuted.
      return receiver.getMarkupSymbolCategories(timestamp, region, includeBeta)
    }
  }
}
