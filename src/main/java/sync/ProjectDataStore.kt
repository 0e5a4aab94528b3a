package sync

import app.cydalio.view.SyncInfo
import app.sync3.ProjectRemoteDataHandler
import java.util.UUID
import org.joda.time.DateTime

/**
 * A project-scoped local store that batch fetches fill: it tells how far a project has synced and
 * takes the fetched models.
 */
interface ProjectDataStore<T> : ProjectRemoteDataHandler<T> {
    fun getLastSyncedAt(projectId: UUID): DateTime?
    fun getSyncState(forProjectId: UUID): SyncInfo
}
