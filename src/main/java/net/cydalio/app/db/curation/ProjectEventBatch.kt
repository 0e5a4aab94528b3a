/*
 * Uses the same collect-then-post scheme for a narrower accumulator. Mark calls made inside
 * fireEventsOnSuccess append project ids and table names to lists, and dispatchEvents posts them
 * only after the block returns. It has no flags, so the only possible messages are the four
 * list-backed ones.
 */
package net.cydalio.app.db.curation

import java.util.LinkedList
import java.util.UUID
import app.events.EventBus
import app.sync.TableEventsAccumulator
import app.events.messages.DataTrigger.NewDataTrigger
import app.events.messages.ProjectIdList
import app.events.messages.ProjectsUpdated
import app.events.messages.TablesChanged
import net.cydalio.app.lib.TableNameChange
import net.cydalio.db.tables.TableName

/**
 * Only fireEventsOnSuccess constructs it, so each batch serves a single block.
 */
class ProjectEventBatch private constructor (
        private val eventBus: EventBus
) : TableEventsAccumulator {

    private val removedTableNames = LinkedList<TableName>()
    private val insertedTableNames = LinkedList<TableNameChange>()
    private val fetchProjectIds = LinkedList<UUID>()
    private val deleteProjectIds = LinkedList<UUID>()

    override fun markProjectChanged(projectId: UUID) {
        fetchProjectIds += projectId
    }

    override fun markProjectDeleted(projectId: UUID) {
        deleteProjectIds += projectId
    }

    override fun markTableUpdated(tableName: TableName) {
        // Tables marked as updated go into the TablesChanged message. They are kept apart from the
        // tables recorded by the two markTableChanged methods.
        removedTableNames += tableName
    }

    override fun markTableChanged(tableName: TableName) {
        insertedTableNames += TableNameChange(tableName, null)
    }

    override fun markTableChangedForProject(tableName: TableName, projectId: UUID) {
        insertedTableNames += TableNameChange(tableName, projectId)
    }

    fun asInterface(): TableEventsAccumulator = this

    companion object {
        // Runs op on a fresh batch and posts the collected events only once it has returned.
        fun <T> fireEventsOnSuccess(eventBus: EventBus, op: ProjectEventBatch.() -> T): T {
            val eventBatch = ProjectEventBatch(eventBus)
            // An exception from op skips dispatch, so nothing collected is posted.
            val result = eventBatch.op()
            eventBatch.dispatchEvents()
            return result
        }
    }

    /**
     * Posts at most four messages, one per non-empty list, in this order. An id or table marked
     * twice appears twice in its message.
     */
    private fun dispatchEvents() {
        if (fetchProjectIds.isNotEmpty()) {
            eventBus.post(ProjectIdList(fetchProjectIds))
        }

        if (deleteProjectIds.isNotEmpty()) {
            eventBus.post(ProjectsUpdated(deleteProjectIds))
        }

        if (insertedTableNames.isNotEmpty()) {
            eventBus.post(NewDataTrigger(insertedTableNames))
        }

        if (removedTableNames.isNotEmpty()) {
            eventBus.post(TablesChanged(removedTableNames))
        }
    }

}
