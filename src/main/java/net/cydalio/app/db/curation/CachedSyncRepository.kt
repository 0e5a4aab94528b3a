/*
 * Keeps locally cached rows of one model type for each user and region, and tracks how far each
 * region's sync has progressed. applyNewData stamps incoming rows with their region. In one
 * database transaction it stores those rows, writes the sync-progress record and flags the table
 * as changed or deleted, all inside EventBatch.fireEventsOnSuccess with the event bus.
 * fetchRegionalData reads that progress record back as a SyncStatus, and invalidate flags the
 * whole table as deleted. Every progress record is keyed by user, the configured kind and region
 * id.
 */
package net.cydalio.app.db.curation

import app.events.EventBus
import app.network.SyncResult
import java.util.UUID
import app.cydalio.view.SyncInfo as SyncStatus
import net.cydalio.app.models.lib.TargetBackend
import net.cydalio.db.Database
import net.cydalio.db.daos.Dao
import net.cydalio.db.daos.NonProjectBasedLastSyncedAtDao
import net.cydalio.models.Model
import net.cydalio.models.NonProjectBasedLastSyncedAt
import net.cydalio.models.TargetBackendId
import sync.RegionalDataStore

/**
 * Stores one kind of markup symbol data (symbols, categories, category symbols) per user and region
 * and records how far each region has synced; [stampRegion] marks a row with the region it came from.
 */
class CachedSyncRepository<T : Model<UUID>>(
    private val database: Database,
    private val markupSymbolCategoryDao: Dao<T, UUID>,
    private val nonProjectBasedLastSyncedAtDao: NonProjectBasedLastSyncedAtDao,
    private val eventBus: EventBus,
    private val kind: NonProjectBasedLastSyncedAt.Kind,
    private val stampRegion: (T, TargetBackendId) -> T
) : RegionalDataStore<T> {


    /**
     * Applies one region's sync response: the model rows, then the progress record, then the table
     * event, in that order within a single transaction.
     */
    override fun applyNewData(newDataFromRemote: SyncResult.BackendSynced<T>) {
        // Null entries are dropped here, so a batch made up only of nulls counts as empty and
        // later flags the table as deleted.
        val regionalDataList = newDataFromRemote.models.filterNotNull()
        val regionalDataApiUserId = newDataFromRemote.apiUserId
        val regionalDataTBackend = newDataFromRemote.region

        EventBatch.fireEventsOnSuccess(eventBus) {
            database.executeInTransaction {
                // The region id comes from the response, not from the rows, so every stored row
                // carries the region it was fetched for.
                val regionalDataListWithRegion = regionalDataList.map { stampRegion(it, regionalDataTBackend.id) }
                markupSymbolCategoryDao.insertOrReplace(regionalDataListWithRegion)

                // The request's sync info matching the default state means no progress record
                // exists yet, so a fresh one is inserted instead of updated.
                if (newDataFromRemote.syncInfoToServer.isFirstEverSync()) {
                    nonProjectBasedLastSyncedAtDao.insertOrReplace(
                        NonProjectBasedLastSyncedAt(
                            userId = regionalDataApiUserId,
                            kind = kind,
                            regionId = regionalDataTBackend.id,
                            isFirstSyncComplete = newDataFromRemote.isFirstSyncComplete,
                            lastSyncTime = newDataFromRemote.lastSyncedAtFromServer,
                            rollbackCount = newDataFromRemote.syncInfoToServer.rollbackCount
                        )
                    )
                } else {
                    // The update is matched on the lastSyncTime and rollbackCount the request was
                    // sent with, and moves the time forward to the server's new value.
                    nonProjectBasedLastSyncedAtDao.updateLastSyncTime(
                        from = newDataFromRemote.syncInfoToServer.lastSyncTime,
                        havingRollbackCount = newDataFromRemote.syncInfoToServer.rollbackCount,
                        to = newDataFromRemote.lastSyncedAtFromServer,
                        forUserId = regionalDataApiUserId,
                        forKind = kind,
                        forRegionId = regionalDataTBackend.id,
                        isFirstSyncComplete = newDataFromRemote.isFirstSyncComplete
                    )
                }

                    val regionalDataTableName = markupSymbolCategoryDao.tableName
                    // An empty batch is reported as a table deletion; any non-empty batch is
                    // reported as a change.
                    if (regionalDataList.isEmpty()) {
                        asInterface().markTableDeleted(regionalDataTableName)
                    } else {
                        asInterface().markTableChanged(regionalDataTableName)
                    }
            }
        }
    }

    /**
     * Stores nothing; only flags this table as deleted through the same event batching used by
     * applyNewData.
     */
    override fun invalidate() {
        EventBatch.fireEventsOnSuccess(eventBus) {
            asInterface().markTableDeleted(markupSymbolCategoryDao.tableName)
        }
    }

    override fun fetchRegionalData(userId: Long, region: TargetBackend) : SyncStatus {
        val regionalData = nonProjectBasedLastSyncedAtDao.findLastSyncedFor(
            userId = userId,
            kind = kind,
            regionId = region.id
        )

        // With no stored progress for this user, kind and region, the default state is returned,
        // which isFirstEverSync then recognises on the next sync.
        return if (regionalData == null) {
            defaultSyncState
        } else {
            SyncStatus(
                lastSyncTime = regionalData.lastSyncTime,
                isFirstSyncComplete = regionalData.isFirstSyncComplete,
                isCatchUpSyncComplete = regionalData.isFirstSyncComplete,
                rollbackCount = regionalData.rollbackCount
            )
        }
    }

    companion object {
        private val defaultSyncState = SyncStatus.default()

        /**
         * True only when both lastSyncTime and rollbackCount equal the default's values; a
         * matching time with a different rollback count counts as an earlier sync.
         */
        private fun SyncStatus.isFirstEverSync(): Boolean {
            return (lastSyncTime == defaultSyncState.lastSyncTime) &&
                    (rollbackCount == defaultSyncState.rollbackCount)
        }
    }

}
