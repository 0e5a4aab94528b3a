package app.sync3

import api.MarkupSymbolService
import app.sync.ModelRegistry
import app.sync.fetch.RegionalListFetcher
import net.cydalio.app.models.lib.TargetBackend
import net.cydalio.models.MarkupSymbol
import net.cydalio.models.NonProjectBasedLastSyncedAt
import retrofit2.Call

/**
 * Regional fetcher for markup symbols, with sync state recorded under the MARKUP_SYMBOL kind.
 */
class MarkupSymbolStoreProvider(
  private val fetcherFactory: SyncFetcherFactory,
  private val appModule: AppModuleProvider,
  private val modelRegistry: ModelRegistry
) : () ->
  RegionalListFetcher<MarkupSymbol> {
  override fun invoke(): RegionalListFetcher<MarkupSymbol> {
    // Each invoke builds a new fetcher, and the symbol service is looked up again every time.
    return fetcherFactory.createNonProjectFetcher(
      NonProjectBasedLastSyncedAt.Kind.MARKUP_SYMBOL,
      MarkupSymbolsFetcher(
        appModule.apiEndPointsProvider.getService(MarkupSymbolService::class.java)
      ),
      modelRegistry.markupSymbolDao
    )
  }

  /**
   * Exposes the markup symbol service as a (timestamp, region, beta) function, as the regional
   * fetcher requires.
   */
  class MarkupSymbolsFetcher(
    private val receiver: MarkupSymbolService
  ) : (String, TargetBackend, Boolean) -> Call<List<MarkupSymbol>> {
    override fun invoke(
      timestamp: String,
      region: TargetBackend,
      includeBeta: Boolean
    ): Call<List<MarkupSymbol>> {
      // Parameters are forwarded unchanged and the call is returned unexecuted.
      return receiver.getMarkupSymbols(timestamp, region, includeBeta)
    }
  }
}
