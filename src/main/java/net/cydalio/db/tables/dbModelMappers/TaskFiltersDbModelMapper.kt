/*
 * Copies a saved task filter row into TaskFilters. The group, time filter and UTC date range
 * values are passed through with no parsing or range checks.
 */
package net.cydalio.db.tables.dbModelMappers

import net.cydalio.db.local.Task_filters
import net.cydalio.models.TaskFilters

object TaskFiltersDbModelMapper : DbModelMapper<TaskFilters, Task_filters> {
    override fun Task_filters.mapToModel() =
        TaskFilters(
            id = id,
            projectId = project_id,
            userId = user_id,
            taskType = task_type,
            groupBy = group_by,
            timeFilterBy = time_filter_by,
            timeFilter = time_filter,
            dateFromUtc = date_from_utc,
            dateToUtc = date_to_utc
        )
}
