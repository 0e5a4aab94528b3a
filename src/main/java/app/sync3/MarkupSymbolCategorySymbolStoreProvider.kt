package app.sync3

import api.MarkupSymbolCategorySymbolService
import app.sync.ModelRegistry
import app.sync.fetch.RegionalListFetcher
import net.cydalio.app.models.lib.TargetBackend
import net.cydalio.models.MarkupSymbolCategorySymbol
import net.cydalio.models.NonProjectBasedLastSyncedAt
import retrofit2.Call

/**
 * Regional fetcher for the symbols belonging to markup symbol categories; it is not scoped to any
 * project.
 */
class MarkupSymbolCategorySymbolStoreProvider(
  private val fetcherFactory: SyncFetcherFactory,
  private val appModule: AppModuleProvider,
  private val modelRegistry: ModelRegistry
) : () ->
  RegionalListFetcher<MarkupSymbolCategorySymbol> {
  override fun invoke(): RegionalListFetcher<MarkupSymbolCategorySymbol> {
    // MARKUP_SYMBOL_CATEGORY_SYMBOL keeps this sync state separate from the category and symbol
    // kinds, so each list syncs on its own timestamp.
    return fetcherFactory.createNonProjectFetcher(
      NonProjectBasedLastSyncedAt.Kind.MARKUP_SYMBOL_CATEGORY_SYMBOL,
      MarkupSymbolCategorySymbolsFetcher(
        appModule.apiEndPointsProvider.getService(MarkupSymbolCategorySymbolService::class.java)
      ),
      modelRegistry.markupSymbolCategorySymbolDao
    )
  }

  /**
   * Argument order is timestamp, region, beta flag; swapping them breaks the match with the
   * regional fetcher's function type.
   */
  class MarkupSymbolCategorySymbolsFetcher(
    private val receiver: MarkupSymbolCategorySymbolService
  ) : (String, TargetBackend, Boolean) -> Call<List<MarkupSymbolCategorySymbol>> {
    override fun invoke(
      timestamp: String,
      region: TargetBackend,
      includeBeta: Boolean
    ): Call<List<MarkupSymbolCategorySymbol>> {
      // Returns the Retrofit call without executing it; the caller decides when to run it.
      return receiver.getMarkupSymbolCategorySymbols(timestamp, region, includeBeta)
    }
  }
}
