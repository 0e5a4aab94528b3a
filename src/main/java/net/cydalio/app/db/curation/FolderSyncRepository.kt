/*
 * Persists folder sync results by forwarding every sync call to one delegate built from the folder
 * DAOs, the FOLDERS last-synced table and the event bus. It serves two sync interfaces at once, so
 * callers of either interface reach the same delegate and the same stored state. The only
 * folder-specific logic is the nested handler given to the delegate. That handler decides how a
 * stored remote folder is rewritten, when the sync state is reset, and whether local rows are
 * deleted.
 */
package net.cydalio.app.db.curation

import sync.SyncFetcher.Callback as TeamDataSource
import net.cydalio.app.db.curation.ComponentHost.RemoteSyncRepositoryFactory
import app.events.EventBus
import app.network.SyncResult
import app.cydalio.view.SyncInfo as SyncStatus
import net.cydalio.db.Database
import net.cydalio.db.daos.Dao
import net.cydalio.db.daos.LastSyncedAtDao
import net.cydalio.db.daos.SyncableProjectDao
import net.cydalio.db.daos.remoteDaos.RemoteModelDao
import net.cydalio.models.Folder
import net.cydalio.models.LastSyncedAt
import net.cydalio.models.remoteModels.RemoteFolder
import org.joda.time.DateTime
import java.util.UUID

class FolderSyncRepository(
        database: Database,
        folderDao: Dao<Folder, UUID>,
        remoteFolderDao: RemoteModelDao<RemoteFolder, UUID>,
        lastSyncedAtDao: LastSyncedAtDao,
        syncableProjectDao: SyncableProjectDao,
        private val eventBus: EventBus
) : sync.SyncSource<Folder, RemoteFolder>, TeamDataSource<Folder, RemoteFolder> {

    /**
     * Built once at construction. Tying it to LastSyncedAt.Table.FOLDERS keeps the folder sync
     * timestamps separate from those of other tables.
     */
    private val delegate = RemoteSyncRepositoryFactory.create(
            db = database,
            dao = folderDao,
            remoteDataDao = remoteFolderDao,
            lastSyncedDao = lastSyncedAtDao,
            syncableProjectDao = syncableProjectDao,
            syncTable = LastSyncedAt.Table.FOLDERS,
            eventBus = eventBus,
            remoteDataCallback = FolderRemoteModelHandler()
    )

    override fun resetProject(forProjectId: UUID) = delegate.resetProject(forProjectId)

    override fun persistFromRemote(newDataFromRemote: SyncResult.RemoteModelResult<Folder, RemoteFolder>) {
        delegate.persistFromRemote(newDataFromRemote)
    }

    override fun getLastSyncedAt(projectId: UUID): DateTime? = delegate.getLastSyncedAt(projectId)

    override fun getSyncState(forProjectId: UUID): SyncStatus = delegate.getSyncState(forProjectId)

    override fun handleRemoteData(newDataFromRemote: SyncResult.ModelsSynced<Folder>) {
        delegate.handleRemoteData(newDataFromRemote)
    }

    /**
     * Stateless, so a fresh instance per repository is enough.
     */
    private class FolderRemoteModelHandler : ModelCurationSync.RemoteDataCallback<RemoteFolder> {

        override fun resolveRemoteModel(remoteModel: RemoteFolder): RemoteFolder {
            // All other fields are kept. The copy gets a new random id, so it never shares an id
            // with the record passed in, and it is marked GET with its JSON payload cleared.
            return remoteModel.copy(id = UUID.randomUUID(), apiEvent = RemoteFolder.ApiEvent.GET, jsonString = null)
        }

        /**
         * True only for GET. Any record returned by resolveRemoteModel is marked GET, so it gives
         * true here.
         */
        override fun shouldResetSyncState(remoteModel: RemoteFolder): Boolean {
            return remoteModel.apiEvent == RemoteFolder.ApiEvent.GET
        }

        /**
         * Returns true for every remote folder, whatever its apiEvent.
         */
        override fun shouldDeleteLocal(remoteModel: RemoteFolder): Boolean = true
    }

    /**
     * Goes through findRemoteModel, so both lookups return the same delegate.findById result.
     */
    override fun findById(remoteModelId: java.util.UUID) = findRemoteModel(remoteModelId)

    override fun findRemoteModel(remoteModelId: UUID): RemoteFolder? {
        return delegate.findById(remoteModelId)
    }

    override fun findTopPersistedApiCall(): RemoteFolder? = delegate.findTopPersistedApiCall()
}
