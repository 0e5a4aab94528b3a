/*
 * Collects database change notices in memory while one operation runs, then turns them into
 * event-bus messages in one pass. Callers never build an instance themselves: fireEventsOnSuccess
 * creates one, runs the given block with the batch as receiver, and only then calls
 * dispatchEvents. The mark methods only append to a per-kind list or set a flag, so no message
 * goes out while the block is still running.
 */
package net.cydalio.app.db.curation

import java.util.LinkedList
import java.util.UUID
import app.events.EventBus
import app.sync.EventsAccumulator
import app.events.messages.DataTrigger.NewDataTrigger
import app.events.messages.DataTrigger.NoNewDataTrigger
import app.events.messages.ProjectIdList
import app.events.messages.ProjectSyncBatch
import app.events.messages.ProjectsUpdated
import app.events.messages.SyncRetry
import app.events.messages.TableChanged
import net.cydalio.app.lib.TableNameChange
import net.cydalio.db.tables.TableName
import app.cydalio.view.ProjectSyncState

/**
 * The constructor is private, so each batch lives for exactly one fireEventsOnSuccess call and is
 * dispatched at most once.
 */
class EventBatch private constructor (
        private val eventBus: EventBus
) : EventsAccumulator {

    /**
     * These lists keep insertion order and duplicates. Marking the same table as cleared twice
     * produces two TableChanged posts.
     */
    private val tableNames = LinkedList<TableName>()
    private val insertedTableNames = LinkedList<TableNameChange>()
    private val updatedTableNames = LinkedList<TableNameChange>()
    private val syncInfoChanges = LinkedList<ProjectSyncState>()
    private val fetchProjectIds = LinkedList<UUID>()
    private val deleteProjectIds = LinkedList<UUID>()

    private var projectResetPending = false
    private var fullResyncPending = false


    override fun markTableCleared(tableName: TableName) {
        tableNames += tableName
    }

    override fun markProjectChanged(projectId: UUID) {
        fetchProjectIds += projectId
    }

    override fun markProjectSynced(projectId: UUID) {
        projectResetPending = true
    }

    override fun markProjectDeleted(projectId: UUID) {
        deleteProjectIds += projectId
    }

    override fun markSyncInfoChanged(syncInfoChanges: List<ProjectSyncState>) {
        this.syncInfoChanges.addAll(syncInfoChanges)
    }

    override fun markTableDeletedForProject(tableName: TableName, projectId: UUID) {
        // Both table-deletion marks go into the same list as a TableNameChange. The project id is
        // null when no project is given.
        updatedTableNames += (TableNameChange(tableName, projectId))
    }

    override fun markTableDeleted(tableName: TableName) {
        updatedTableNames += (TableNameChange(tableName, null))
    }

    override fun markTableChanged(tableName: TableName) {
        // For example, markTableChanged(A) followed by markTableChangedForProject(B, p) produces
        // one NewDataTrigger holding (A, null) and then (B, p).
        insertedTableNames += (TableNameChange(tableName, null))
    }

    override fun markTableChangedForProject(tableName: TableName, projectId: UUID) {
        insertedTableNames += (TableNameChange(tableName, projectId))
    }

    /**
     * Hands the batch to store code typed as EventsAccumulator, so that code can reach only the
     * interface's mark methods.
     */
    fun asInterface(): EventsAccumulator = this

    companion object {
        // Runs op on a fresh batch and posts the collected events only once it has returned.
        fun <T> fireEventsOnSuccess(eventBus: EventBus, op: EventBatch.() -> T): T {
            val eventBatch = EventBatch(eventBus)
            // If op throws, dispatchEvents is skipped and every collected mark is dropped with the
            // batch.
            val result = eventBatch.op()
            eventBatch.dispatchEvents()
            return result
        }
    }

    /**
     * Posts in a fixed order: fetch ids, deleted ids, sync states, inserted tables, deleted
     * tables, retry, then one TableChanged per cleared table. Each aggregated message is sent only
     * when its list is non-empty, so a batch with no marks posts nothing.
     */
    private fun dispatchEvents() {
        if (fetchProjectIds.isNotEmpty()) {
            eventBus.post(ProjectIdList(fetchProjectIds))
        }

        if (deleteProjectIds.isNotEmpty()) {
            eventBus.post(ProjectsUpdated(deleteProjectIds))
        }

        if (syncInfoChanges.isNotEmpty()) {
            eventBus.post(ProjectSyncBatch(syncInfoChanges))
        }

        if (insertedTableNames.isNotEmpty()) {
            eventBus.post(NewDataTrigger(insertedTableNames))
        }

        if (updatedTableNames.isNotEmpty()) {
            eventBus.post(NoNewDataTrigger(updatedTableNames))
        }

        if (projectResetPending) {
            eventBus.post(SyncRetry)
        }

        if (fullResyncPending) {
            eventBus.post(SyncRetry)
        }

        tableNames.forEach {
            eventBus.post(TableChanged(it))
        }
    }

}
