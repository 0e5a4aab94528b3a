package app.sync.fetch

import app.sync3.BatchFetchResponse
import app.sync3.ProjectRemoteDataHandler
import app.sync3.SyncInfoSource
import app.sync4.ProjectSyncFetcher
import net.cydalio.models.LastSyncedAt
import retrofit2.Call
import java.util.UUID

/**
 * Per-project sync source; fetchEndpoint receives the project id, the last-synced-at value (null
 * when none is recorded) and a restart flag.
 */
class ProjectListFetcher<T : Any>(
        private val fetchEndpoint: (projectId: UUID, lastSyncedAt: String, restart: Boolean) -> Call<List<T>>,
        private val lsaTable: LastSyncedAt.Table,
        private val responseHandler: ProjectRemoteDataHandler<T>,
        private val apiCallHelper: ProjectSyncFetcher
) : SyncInfoSource.ProjectSyncInfoSource {

    /**
     * One batch for the project, tracked under lsaTable.
     */
    override fun getSyncInfo(projectId: UUID): BatchFetchResponse =
            apiCallHelper.fetchRemote(
                    projectId,
                    lsaTable,
                    fetchEndpoint,
                    responseHandler
            )

    /**
     * Reset goes to the response handler, so resetting a project is whatever that handler's
     * resetProject does.
     */
    override fun resetSyncInfo(projectId: UUID) = responseHandler.resetProject(projectId)
}
