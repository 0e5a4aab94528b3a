package app.sync.fetch

import app.sync3.BatchFetchResponse
import app.sync3.RemoteDataHandler
import app.sync3.SyncInfoSource
import app.sync4.NonProjectSyncFetcher
import net.cydalio.app.models.lib.TargetBackend
import net.cydalio.models.NonProjectBasedLastSyncedAt
import retrofit2.Call

/**
 * Sync source for data that is keyed by region rather than by project; all fetching is delegated
 * to apiCallHelper, with lsaTable naming which last-synced-at entry tracks progress.
 */
class RegionalListFetcher<T : Any>(
        private val lsaTable: NonProjectBasedLastSyncedAt.Kind,
        private val fetchEndpoint: (String, TargetBackend, Boolean) -> Call<List<T>>,
        private val responseHandler: RemoteDataHandler<T>,
        private val apiCallHelper: NonProjectSyncFetcher
) : SyncInfoSource.RegionSyncInfoSource {

    /**
     * Pulls one batch for the given region and reports what remains.
     */
    override fun getSyncInfo(region: TargetBackend): BatchFetchResponse {
        return apiCallHelper.fetchRemote(
                region,
                lsaTable,
                fetchEndpoint,
                responseHandler
        )
    }
}
