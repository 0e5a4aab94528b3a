package net.cydalio.app.db.curation

import app.events.EventBus
import net.cydalio.db.Database
import net.cydalio.db.daos.Dao
import net.cydalio.db.daos.LastSyncedAtDao
import net.cydalio.db.daos.SyncableProjectDao
import net.cydalio.db.daos.remoteDaos.RemoteModelDao
import net.cydalio.models.LastSyncedAt
import net.cydalio.models.Model
import net.cydalio.models.ProjectModel
import net.cydalio.models.remoteModels.RemoteModel
import sync.SyncSource
import java.util.UUID

/**
 * Builds the shared sync sources that the curation repositories delegate to.
 */
object ComponentHost {
    object RemoteSyncRepositoryFactory {
        /** A sync source over one local/remote table pair whose local and synced models are the same. */
        fun <L, R> create(
            db: Database,
            dao: Dao<L, UUID>,
            remoteDataDao: RemoteModelDao<R, UUID>,
            lastSyncedDao: LastSyncedAtDao,
            syncableProjectDao: SyncableProjectDao,
            syncTable: LastSyncedAt.Table,
            eventBus: EventBus,
            remoteDataCallback: ModelCurationSync.RemoteDataCallback<R>
        ): SyncSource<L, R> where L : Model<UUID>, L : ProjectModel<UUID>, R : RemoteModel<UUID>, R : ProjectModel<UUID> =
            SyncedModelRepository.create(db, dao, remoteDataDao, lastSyncedDao, syncableProjectDao, syncTable, eventBus, remoteDataCallback)
    }
}
