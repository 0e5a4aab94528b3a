/*
 * Declares UUID-keyed task check item access: active fat items per task, either as a query builder
 * or as a direct list, plus active items ordered by device creation time and project-wide
 * deletion.
 */
package net.cydalio.db.daos

import java.util.UUID

import net.cydalio.db.daos.lib.QueryData
import net.cydalio.models.TaskCheckItem
import net.cydalio.models.lib.FatTaskCheckItem

interface TaskCheckItemDao : Dao<TaskCheckItem, UUID> {
    fun buildQueryDataForActiveFatTaskCheckItemsFor(taskId: UUID): QueryData<FatTaskCheckItem>
    fun deleteAllTaskCheckItemsIn(projectId: UUID)
    fun findActiveFatTaskCheckItemsFor(taskId: UUID): List<FatTaskCheckItem>
    fun findActiveCheckItemsOrderedByDeviceCreatedAtBelongingTo(taskId: UUID): List<TaskCheckItem>
}
