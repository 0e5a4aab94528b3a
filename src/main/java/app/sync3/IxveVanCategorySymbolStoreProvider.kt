package app.sync3

import api.IxveVanCategorySymbolService
import app.sync.ModelRegistry
import app.sync.fetch.RegionalListFetcher
import net.cydalio.app.models.lib.TargetBackend
import net.cydalio.models.IxveVanCategorySymbol
import net.cydalio.models.NonProjectBasedLastSyncedAt
import retrofit2.Call

/**
 * Regional fetcher for the symbols belonging to markup symbol categories; it is not scoped to any
 * project.
 */
class IxveVanCategorySymbolStoreProvider(
  private val fetcherFactory: SyncFetcherFactory,
  private val appModule: AppModuleProvider,
  private val modelRegistry: ModelRegistry
) : () ->
  RegionalListFetcher<IxveVanCategorySymbol> {
  override fun invoke(): RegionalListFetcher<IxveVanCategorySymbol> {
    // MARKUP_SYMBOL_CATEGORY_SYMBOL keeps this sync state separate from the category and symbol
    // kinds, so each list syncs on its own timestamp.
    return fetcherFactory.createNonProjectFetcher(
      NonProjectBasedLastSyncedAt.Kind.MARKUP_SYMBOL_CATEGORY_SYMBOL,
      IxveVanCategorySymbolsFetcher(
        appModule.apiEndPointsProvider.getService(IxveVanCategorySymbolService::class.java)
      ),
      modelRegistry.ixveVanCategorySymbolDao
    )
  }

  /**
   * Argument order is timestamp, region, beta flag; swapping them breaks the match with the
   * regional fetcher's function type.
   */
  class IxveVanCategorySymbolsFetcher(
    private val receiver: IxveVanCategorySymbolService
  ) : (String, TargetBackend, Boolean) -> Call<List<IxveVanCategorySymbol>> {
    override fun invoke(
      timestamp: String,
      region: TargetBackend,
      includeBeta: Boolean
    ): Call<List<IxveVanCategorySymbol>> {
      // Returns the Retrofit call without executing it; the caller decides when to run it.
      return receiver.getIxveVanCategorySymbols(timestamp, region, includeBeta)
    }
  }
}
