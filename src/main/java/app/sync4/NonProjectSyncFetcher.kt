/*
 * Fetches one page of non-project remote data for a region. fetchRemote reads the stored SyncInfo
 * for the kind, region and user, and has the pager call the endpoint with it. It wraps the reply
 * into a BackendSynced result for the handler, then returns the page info to the caller.
 */
package app.sync4

import app.cydalio.view.SyncInfo
import app.network.RemoteListResponseWithHeaders as RemoteListResponse
import app.network.SyncResult
import app.sync3.BatchFetchResponse
import app.sync3.RemoteDataHandler
import net.cydalio.app.models.lib.TargetBackend
import net.cydalio.models.NonProjectBasedLastSyncedAt
import org.joda.time.format.DateTimeFormatter
import retrofit2.Call
import sync.createSyncPager
import sync.parseLastSyncedAt
import sync.toPageInfo

class NonProjectSyncFetcher(
  private val syncInfoProvider: SyncInfoProvider,
  private val dateTimeFormatter: DateTimeFormatter,
  private val userIdProvider: () -> Long
) {
  /**
   * Derives first-sync completion from the stored SyncInfo and whether the page says more should
   * be fetched, and takes the next lastSyncedAt from the response using the shared formatter.
   */
  private fun <T> buildResult(
    response: RemoteListResponse<out T>,
    syncInfo: SyncInfo,
    region: TargetBackend
  ): SyncResult.BackendSynced<out T> {
    return SyncResult.BackendSynced<T>(
        response.models,
        userIdProvider(),
        isFirstSyncComplete = syncInfo.determineFirstSyncComplete(fetchMore = response.toPageInfo().shouldFetchMore),
        region = region,
        syncInfoToServer = syncInfo,
        lastSyncedAtFromServer = response.parseLastSyncedAt(dateTimeFormatter)
    )
  }

  /**
   * Used when the pager yields no response, so the handler is never called for that fetch.
   */
  private fun emptyResult(): BatchFetchResponse {
    return BatchFetchResponse(false, 0)
  }

  fun <T : Any> fetchRemote(
    region: TargetBackend,
    lsaTable: NonProjectBasedLastSyncedAt.Kind,
    endpoint: (
      lastSyncedAt: String,
      region: TargetBackend,
      firstSync: Boolean
    ) -> Call<List<T>>,
    responseHandler: RemoteDataHandler<T>
  ): BatchFetchResponse {
    // This stored state sets both the time string sent to the server and the first-sync flag
    // passed to the endpoint.
    val syncInfo = syncInfoProvider.getSyncInfo(
        table = lsaTable,
        region = region,
        userId = userIdProvider()
    )

    // The time is printed with the same formatter later used to parse the server's lastSyncedAt,
    // so both use one format.
    val response = createSyncPager<T>(dateTimeFormatter) {
      endpoint(
          dateTimeFormatter.print(syncInfo.lastSyncTime),
          region,
          syncInfo.isFirstSyncComplete
      )
    } ?: return emptyResult()

    // The handler applies this page before the page info is handed back to the caller.
    responseHandler.applyNewData(buildResult(response, syncInfo, region))

    return response.toPageInfo()
  }
}
