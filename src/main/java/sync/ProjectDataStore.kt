package sync

import app.cydalio.view.SyncInfo
import app.sync3.ProjectRemoteDataHandler
import org.joda.time.DateTime
import java.util.UUID

/**
 * Local store of one project-scoped model type that is fetched in batches: it keeps the models and
 * the per-project sync state the next fetch starts from.
 */
interface ProjectDataStore<T> : ProjectRemoteDataHandler<T> {
    fun getLastSyncedAt(projectId: UUID): DateTime?
    fun getSyncState(forProjectId: UUID): SyncInfo
}
