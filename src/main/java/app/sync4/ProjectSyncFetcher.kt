package app.sync4

import app.cydalio.view.SyncInfo
import app.network.RemoteListResponseWithHeaders as RemoteListResponse
import app.network.SyncResult
import app.sync3.BatchFetchResponse
import app.sync3.ProjectRemoteDataHandler
import java.util.UUID
import net.cydalio.models.LastSyncedAt
import org.joda.time.DateTime
import org.joda.time.format.DateTimeFormatter
import retrofit2.Call
import sync.createSyncPager
import sync.parseLastSyncedAt
import sync.toPageInfo

/**
 * Pulls one page of a project table and hands it to a ProjectRemoteDataHandler, also handling the
 * catch-up step after the first full sync.
 */
class ProjectSyncFetcher(
  private val syncInfoProvider: ProjectSyncInfoProvider,
  private val dateTimeFormatter: DateTimeFormatter,
  private val userIdProvider: () -> Long
) {
  private fun <T> buildResult(
    response: RemoteListResponse<out T>,
    syncInfo: SyncInfo,
    projectId: UUID
  ): SyncResult.ModelsSynced<out T> {
    // This should be set true if the syncInfo is marked complete OR the pageInfo is final.
    val isFirstSync: Boolean = syncInfo.determineFirstSyncComplete(
        fetchMore = response.toPageInfo().shouldFetchMore)

    // By default, we use the lastSyncedAt value provided by the parser.
    var lastSyncedAt: DateTime = response.parseLastSyncedAt(dateTimeFormatter)

    // Captures the value right before the sync.
    var isCatchUpSyncComplete = syncInfo.isCatchUpSyncComplete

    // retrieve the project sync start time!
    val projectSyncStartTime = syncInfoProvider.getSyncStartTime(projectId)

    // When the first sync is marked as complete...
    if (isFirstSync) {
      // and the catch-up sync isn't complete...
      if (!isCatchUpSyncComplete) {
        // set the start time of the catch-up
        lastSyncedAt = projectSyncStartTime ?: lastSyncedAt
        // Catch-up finishes together with the first sync; the stored time rewinds to the project's
        // sync start, when known, so later syncs re-fetch changes made since that start.
        isCatchUpSyncComplete = true
      }
    }

    // previousSyncInfo carries the state the request was made with, alongside the new flags and
    // time.
    return SyncResult.ModelsSynced(
        models = response.models,
        projectId = projectId,
        apiUserId = userIdProvider(),
        isFirstSyncComplete = isFirstSync,
        isCatchUpSyncComplete = isCatchUpSyncComplete,
        syncInfoToServer = syncInfo,
        lastSyncedAtFromServer = lastSyncedAt
    )
  }

  /**
   * Returned when the pager yields nothing: no further page and zero items.
   */
  private fun emptyResult(): BatchFetchResponse {
    return BatchFetchResponse(false, 0)
  }

  fun <T : Any> fetchRemote(
    projectId: UUID,
    lsaTable: LastSyncedAt.Table,
    fetchEndpoint: (projectId: UUID, lastSyncedAt: String, isFirstSync: Boolean) -> Call<List<T>>,
    responseHandler: ProjectRemoteDataHandler<T>
  ): BatchFetchResponse {
    // This is the syncInfo we'll use for the sync.
    val syncInfo = syncInfoProvider.getSyncInfo(lsaTable, projectId)

    // The request uses the stored first-sync flag, while the result may flip it once this page
    // turns out final.
    val response = createSyncPager<T>(dateTimeFormatter) {
      fetchEndpoint(
          projectId,
          dateTimeFormatter.print(syncInfo.lastSyncTime),
          syncInfo.isFirstSyncComplete
      )
    } ?: return emptyResult()

    // Handled before returning page info so the next page request starts from the updated
    // position.
    responseHandler.handleRemoteData(buildResult(response, syncInfo, projectId))

    return response.toPageInfo()
  }


}
