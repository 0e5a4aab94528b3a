/*
 * Keeps project-scoped local models in step with server data by wrapping a ModelSyncStore built
 * from the given database, DAOs and last-synced table. Remote change sets go to the store along
 * with a converter that turns each incoming item into a local model, plus a caching hook. Both
 * writing calls run their store work inside a block passed to EventBatch.fireEventsOnSuccess with
 * the event bus. The Factory covers the case where incoming and local types match, using an
 * identity converter and no-op hooks by default.
 */
package net.cydalio.app.db.curation

import java.util.UUID

import app.events.EventBus
import app.sync.EventsAccumulator
import app.sync.ModelSyncStore
import app.cydalio.view.SyncInfo as SyncStatus
import sync.ProjectDataStore as TemplateDataSource
import app.network.SyncResult.ModelsSynced as RemoteChangeSet
import net.cydalio.db.Database
import net.cydalio.db.daos.Dao
import net.cydalio.db.daos.LastSyncedAtDao
import net.cydalio.db.daos.SyncableProjectDao
import net.cydalio.models.LastSyncedAt
import net.cydalio.models.Model
import net.cydalio.models.ProjectModel

import org.joda.time.DateTime

/**
 * Syncs project-scoped [L] models with the local store. Incoming data of type [X]
 * is turned into [L]s with [localModelExtractor] before being cached.
 */
internal class ModelSyncRepository<L : Model<UUID>, X : Any>
/**
 * Private, so instances come only from Factory.create; the where clause also requires L to be a
 * ProjectModel keyed by UUID.
 */
private constructor(
        database: Database,
        localModelDao: Dao<L, UUID>,
        syncableProjectDao: SyncableProjectDao,
        lastSyncedAtDao: LastSyncedAtDao,
        lastSyncedAtTable: LastSyncedAt.Table,
        private val eventBus: EventBus,
        private val localModelExtractor: (X) -> L,
        private val localModelCaching: (List<L>, EventsAccumulator) -> Unit,
        private val cachingUpToDateWithServer: (UUID, EventsAccumulator) -> Unit )
    : TemplateDataSource<X>
        where L : ProjectModel<UUID> {

    /**
     * One store per repository; every read and write below goes through it, scoped by project id.
     */
    private val localModelStore: ModelSyncStore<L> =
            ModelSyncStore(
                    database,
                    localModelDao,
                    lastSyncedAtDao,
                    syncableProjectDao,
                    lastSyncedAtTable
            )

    override fun resetProject(forProjectId: UUID) {
        EventBatch.fireEventsOnSuccess(eventBus) {
            // The table is marked changed before the up-to-date hook runs for the same project,
            // both inside one batch.
            localModelStore.markTableChanged(forProjectId, asInterface())
            cachingUpToDateWithServer.invoke(forProjectId, asInterface())
        }
    }

    override fun getLastSyncedAt(projectId: UUID): DateTime?
            = localModelStore.findSyncStartTime(projectId)

    override fun getSyncState(forProjectId: UUID): SyncStatus
            = localModelStore.getSyncState(forProjectId)

    /**
     * The store gets the raw change set, the caching hook and a converter that maps a list of X to
     * a list of L item by item; with the Factory's identity extractor each item comes back
     * unchanged.
     */
    override fun handleRemoteData(newDataFromRemote: RemoteChangeSet<X>) {
        EventBatch.fireEventsOnSuccess(eventBus) {
            localModelStore.replaceModels(
                    newDataFromRemote,
                    asInterface(),
                    localModelCaching,
                    { it.map { model -> localModelExtractor.invoke(model) } })
        }
    }

    companion object Factory {

        /**
         * Both hooks default to lambdas that do nothing, so callers can get plain storing with no
         * extra caching. Because these defaults come before required parameters, callers must name
         * the later arguments or pass every argument.
         */
        fun <L : Model<UUID>> create(
                database: Database,
                localModelDao: Dao<L, UUID>,
                localModelCaching: (List<L>, EventsAccumulator) -> Unit
                = { _, _ -> },
                cachingUpToDateWithServer: (UUID, EventsAccumulator) -> Unit
                = { _, _ -> },
                syncableProjectDao: SyncableProjectDao,
                lastSyncedAtDao: LastSyncedAtDao,
                lastSyncedAtTable: LastSyncedAt.Table,
                eventBus: EventBus) : TemplateDataSource<L>
                where L : ProjectModel<UUID> {
            // X is fixed to L and the extractor is { it }, so the returned TemplateDataSource<L>
            // accepts change sets of local models directly.
            return ModelSyncRepository<L, L>(
                    database,
                    localModelDao,
                    syncableProjectDao,
                    lastSyncedAtDao,
                    lastSyncedAtTable,
                    eventBus,
                    { it },
                    localModelCaching,
                    cachingUpToDateWithServer
            )
        }

    }
}
