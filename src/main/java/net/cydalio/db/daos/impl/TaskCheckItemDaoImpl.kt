/*
 * Serves the task check items of one task, either at once as lists or as deferred QueryData, with
 * the basic DAO operations delegated to the check-items table. Every read is answered by that
 * table's queries.
 */
package net.cydalio.db.daos.impl

import net.cydalio.db.daos.Dao
import net.cydalio.db.daos.TaskCheckItemDao
import net.cydalio.db.daos.lib.QueryData
import net.cydalio.db.tables.TaskCheckItemsTable
import net.cydalio.db.tables.UserTable
import net.cydalio.models.TaskCheckItem
import net.cydalio.models.lib.FatTaskCheckItem
import java.util.UUID

class TaskCheckItemDaoImpl(
    private val taskCheckItemsTable: TaskCheckItemsTable,
    private val userTable: UserTable
) : TaskCheckItemDao,
    Dao<TaskCheckItem, UUID> by taskCheckItemsTable {

    override fun buildQueryDataForActiveFatTaskCheckItemsFor(
        taskId: UUID
    ): QueryData<FatTaskCheckItem> {
        return QueryData(
            sourceTables = listOf(tableName, userTable.tableName),
            isUserRoleDependent = false,
            query = { taskCheckItemsTable.selectActiveFatTaskCheckItemsFor(taskId) }
        )
    }

    override fun findActiveCheckItemsOrderedByDeviceCreatedAtBelongingTo(taskId: UUID): List<TaskCheckItem> {
        return taskCheckItemsTable.selectActiveCheckItemsOrderedByDeviceCreatedAtFor(taskId)
    }

    /**
     * Runs the same table query as the builder above, but immediately rather than on demand.
     */
    override fun findActiveFatTaskCheckItemsFor(taskId: UUID): List<FatTaskCheckItem> {
        return taskCheckItemsTable.selectActiveFatTaskCheckItemsFor(taskId)
    }
}
