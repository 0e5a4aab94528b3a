/*
 * Turns a task filter to category link row into TaskCategoryFilter, copying both ids unchanged.
 */
package net.cydalio.db.tables.dbModelMappers

import net.cydalio.db.local.Task_category_filter
import net.cydalio.models.TaskCategoryFilter

object TaskCategoryFilterDbModelMapper : DbModelMapper<TaskCategoryFilter, Task_category_filter> {
    override fun Task_category_filter.mapToModel() =
        TaskCategoryFilter(
            taskFilterId = task_filter_id,
            categoryId = category_id
        )
}
