package app.sync3

import api.IxveVanCategoryService
import app.sync.ModelRegistry
import app.sync.fetch.RegionalListFetcher
import net.cydalio.app.models.lib.TargetBackend
import net.cydalio.models.IxveVanCategory
import net.cydalio.models.NonProjectBasedLastSyncedAt
import retrofit2.Call

/**
 * Builds a fetcher for markup symbol categories that is keyed by region rather than by project.
 */
class IxveVanCategoryStoreProvider(
  private val fetcherFactory: SyncFetcherFactory,
  private val appModule: AppModuleProvider,
  private val modelRegistry: ModelRegistry
) : () ->
  RegionalListFetcher<IxveVanCategory> {
  override fun invoke(): RegionalListFetcher<IxveVanCategory> {
    // Uses the non-project factory, so sync state is tracked under a NonProjectBasedLastSyncedAt
    // kind instead of a per-project table.
    return fetcherFactory.createNonProjectFetcher(
      NonProjectBasedLastSyncedAt.Kind.MARKUP_SYMBOL_CATEGORY,
      IxveVanCategoriesFetcher(
        appModule.apiEndPointsProvider.getService(IxveVanCategoryService::class.java)
      ),
      modelRegistry.ixveVanCategoryDao
    )
  }

  /**
   * Takes timestamp, region and beta flag, in that order, matching the regional fetcher's function
   * type.
   */
  class IxveVanCategoriesFetcher(
    val receiver: IxveVanCategoryService
  ) : (String, TargetBackend, Boolean) -> Call<List<IxveVanCategory>> {
    override fun invoke(
      timestamp: String,
      region: TargetBackend,
      includeBeta: Boolean
    ): Call<List<IxveVanCategory>> {
      // No filtering or mapping here; the call is returned unexecuted.
      return receiver.getIxveVanCategories(timestamp, region, includeBeta)
    }
  }
}
