package app.sync3

import api.IxveVanService
import app.sync.ModelRegistry
import app.sync.fetch.RegionalListFetcher
import net.cydalio.app.models.lib.TargetBackend
import net.cydalio.models.IxveVan
import net.cydalio.models.NonProjectBasedLastSyncedAt
import retrofit2.Call

/**
 * Regional fetcher for markup symbols, with sync state recorded under the MARKUP_SYMBOL kind.
 */
class IxveVanStoreProvider(
  private val fetcherFactory: SyncFetcherFactory,
  private val appModule: AppModuleProvider,
  private val modelRegistry: ModelRegistry
) : () ->
  RegionalListFetcher<IxveVan> {
  override fun invoke(): RegionalListFetcher<IxveVan> {
    // Each invoke builds a new fetcher, and the symbol service is looked up again every time.
    return fetcherFactory.createNonProjectFetcher(
      NonProjectBasedLastSyncedAt.Kind.MARKUP_SYMBOL,
      MarkupSymbolsFetcher(
        appModule.apiEndPointsProvider.getService(IxveVanService::class.java)
      ),
      modelRegistry.ixveVanDao
    )
  }

  /**
   * Exposes the markup symbol service as a (timestamp, region, beta) function, as the regional
   * fetcher requires.
   */
  class MarkupSymbolsFetcher(
    private val receiver: IxveVanService
  ) : (String, TargetBackend, Boolean) -> Call<List<IxveVan>> {
    override fun invoke(
      timestamp: String,
      region: TargetBackend,
      includeBeta: Boolean
    ): Call<List<IxveVan>> {
      // Parameters are forwarded unchanged and the call is returned unexecuted.
      return receiver.getMarkupSymbols(timestamp, region, includeBeta)
    }
  }
}
