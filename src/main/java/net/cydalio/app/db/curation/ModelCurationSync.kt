/*
 * Applies the outcome of one queued remote API call to local storage. applyChanges does its
 * database work in one transaction: it removes the queued remote record, then on success stores
 * the returned model unless other persisted calls for it are still pending, and on failure lets
 * the callback choose between a sync-state reset, deleting the local row and re-queuing a
 * replacement. Only after the transaction does it report changed tables to the events accumulator.
 */
package net.cydalio.app.db.curation

import app.network.SyncResult.RemoteModelResult
import app.sync.EventsAccumulator
import java.util.UUID
import net.cydalio.db.Database
import net.cydalio.db.daos.Dao
import net.cydalio.db.daos.LastSyncedAtDao
import net.cydalio.db.daos.remoteDaos.RemoteModelDao
import net.cydalio.models.LastSyncedAt
import net.cydalio.models.Model
import net.cydalio.models.ProjectModel
import net.cydalio.models.remoteModels.RemoteModel

/**
 * L is the local row type and R the queued remote call type; both are scoped to a project through
 * ProjectModel.
 */
class ModelCurationSync<L, R>(
    private val database: Database,
    private val localModelDao: Dao<L, UUID>,
    private val remoteModelDao: RemoteModelDao<R, UUID>,
    private val lastSyncedAtDao: LastSyncedAtDao,
    private val lastSyncedAtTableToResetFor: LastSyncedAt.Table,
    private val callback: RemoteDataCallback<R>
) where L : Model<UUID>, L : ProjectModel<UUID>, R : RemoteModel<UUID>, R : ProjectModel<UUID> {

    interface RemoteDataCallback<R : RemoteModel<*>> {

        fun resolveRemoteModel(remoteModel: R): R?

        fun shouldResetSyncState(remoteModel: R): Boolean

        fun shouldDeleteLocal(remoteModel: R): Boolean
    }

    fun findRemoteById(remoteModelId: UUID): R? {
        return remoteModelDao.findById(remoteModelId)
    }

    fun findLatestRemote(): R? {
        return remoteModelDao.findTopPersistedApiCall()
    }

    fun findLocalById(remoteModelId: UUID?): L? {
        // A null id returns null without querying the local table.
        return remoteModelId?.let { localModelDao.findById(it) }
    }

    /**
     * For results whose model is already of type L, so the extractor passes it through unchanged.
     */
    fun applyNewData(newData: RemoteModelResult<L, R>, eventsAccumulator: EventsAccumulator) {
        applyChanges(
            newData = newData,
            eventsAccumulator = eventsAccumulator,
            extractor = { it },
        )
    }

    /**
     * The extractor maps the result's model type X to L; the pending-call check and the delete
     * step default to the DAO calls but can be swapped out.
     */
    fun <X> applyChanges(
        newData: RemoteModelResult<X, R>,
        eventsAccumulator: EventsAccumulator,
        arePersistedApiCallsAvailableForLocalModel: (L) -> Boolean = {
            remoteModelDao.arePersistedApiCallsAvailableForLocalModelWithId(it.id)
        },
        deleteOp: (R) -> Unit = { remoteModel ->
            localModelDao.deleteById(remoteModel.localModelId)
        },
        extractor: (X) -> L
    ) {
        // Set inside the transaction and read after it, so the local-table event fires only when a
        // local row was written or deleted.
        var reloadLocal = false

        val newItem = newData.model
        val remoteItem = newData.remoteModel

        database.executeInTransaction {
            // Removed in every branch; the failure path may insert a replacement afterwards.
            remoteModelDao.delete(remoteItem)

            if (newData.successfulCall) {
                if (newItem != null) {
                    val extracted = extractor(newItem)

                    // Pending API calls for this model take precedence over the server copy
                    if (!arePersistedApiCallsAvailableForLocalModel(extracted)) {
                        localModelDao.insertOrReplace(extracted)
                        reloadLocal = true
                    }
                }
            } else {
                // A failed call must carry no model, or require throws IllegalArgumentException.
                require(newItem == null)

                // Force a full resync of the table for this project instead of patching locally
                if (callback.shouldResetSyncState(remoteItem)) {
                    lastSyncedAtDao.resetLastSyncedAtFor(
                        tables = listOf(lastSyncedAtTableToResetFor),
                        projectId = remoteItem.projectId
                    )
                    eventsAccumulator.markTableChangedForProject(
                        tableName = lastSyncedAtDao.tableName,
                        projectId = remoteItem.projectId
                    )
                    // Leaves only the transaction lambda, so deletion and replacement are skipped
                    // but the events below still run.
                    return@executeInTransaction
                }

                if (callback.shouldDeleteLocal(remoteItem)) {
                    deleteOp(remoteItem)
                    reloadLocal = true
                }

                val newRemoteItem = callback.resolveRemoteModel(remoteItem)

                // Re-queue the failed call if the callback provides a replacement
                if (newRemoteItem != null) {
                    remoteModelDao.insert(newRemoteItem)
                }
            }
        }

        // Reported after every call, whichever branch ran.
        eventsAccumulator.markTableCleared(
            tableName = remoteModelDao.tableName
        )

        if (reloadLocal) {
            eventsAccumulator.markTableChangedForProject(
                tableName = localModelDao.tableName,
                projectId = remoteItem.projectId
            )
        }
    }
}
