/*
 * Stores each user's task filters for a project across two tables: the main filters row and one
 * row per selected category id. Generic Dao calls are delegated to the filters table.
 * createOrUpdate writes the main row first, then rewrites the category rows under the resulting
 * id. buildQueryDatum reads the row back and merges its category ids into it.
 */
package net.cydalio.db.daos.impl

import java.util.UUID

import net.cydalio.db.daos.Dao
import net.cydalio.db.daos.TaskFiltersDao
import net.cydalio.db.daos.lib.QueryDatum
import net.cydalio.db.tables.TableName
import net.cydalio.db.tables.TaskCategoryFilterTable
import net.cydalio.db.tables.TaskFiltersTable
import net.cydalio.models.TaskCategoryFilter
import net.cydalio.models.TaskFilters

class TaskFiltersDaoImpl(private val table: TaskFiltersTable,
                         private val categoryFilterTable: TaskCategoryFilterTable) : TaskFiltersDao,
        Dao<TaskFilters, UUID> by table {

    /**
     * This replaces the categories rather than merging them: every category row for this filter id
     * is deleted, then one row is inserted per id in categories, so an empty set leaves no rows.
     */
    private fun updateCategoryFilters(taskFilters: TaskFilters) {
        categoryFilterTable.deleteByTaskFiltersId(taskFilters.id)
        categoryFilterTable.insert(taskFilters.categories.map {
            TaskCategoryFilter(
                    taskFilterId = taskFilters.id,
                    categoryId = it
            )
        })
    }

    override fun buildQueryDatum(userId: Long, projectId: UUID): QueryDatum<TaskFilters> {
        return QueryDatum(
                listOf(tableName, TableName.TASK_CATEGORY_FILTER),
                false) {
            // The category ids are stored in a separate table and merged into the filters here.
            table.findByProjectUser(projectId, userId)?.let { taskFilters ->
                val categories = categoryFilterTable.findByTaskFilterId(taskFilters.id)
                        .mapNotNull { it.categoryId }
                // Null category ids are dropped and duplicates collapse into the set.
                return@QueryDatum taskFilters.copy(categories = categories.toSet())
            } ?: return@QueryDatum null
        }
    }

    override fun createOrUpdate(taskFilters: TaskFilters) {
        // If a row already exists for the same project and user, its id replaces the incoming id
        // before the update, so the category rows attach to that existing id.
        val finalTaskFilters = table.findByProjectUser(taskFilters.projectId, taskFilters.userId)?.let {
            taskFilters.copy(id = it.id).also { updatedFilter ->
                table.update(updatedFilter)
            }
        } ?: taskFilters.also {
            table.insert(taskFilters)
        }
        updateCategoryFilters(finalTaskFilters)
    }

    override fun delete(userId: Long, projectId: UUID) {
        table.deleteByProjectUser(projectId, userId)
    }

}
