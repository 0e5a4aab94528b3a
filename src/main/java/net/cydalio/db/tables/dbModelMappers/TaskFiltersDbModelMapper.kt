package net.cydalio.db.tables.dbModelMappers

import net.cydalio.db.local.Task_filters
import net.cydalio.models.TaskFilters

/**
 * Maps a saved task filter row; the date range bounds are copied unchanged in their stored UTC
 * form.
 */
object TaskFiltersDbModelMapper : DbModelMapper<TaskFilters, Task_filters> {
    override fun Task_filters.mapToModel() =
        TaskFilters(
            id = id,
            project_id = project_id,
            user_id = user_id,
            task_type = task_type,
            group_by = group_by,
            time_filter_by = time_filter_by,
            time_filter = time_filter,
            date_from_utc = date_from_utc,
            date_to_utc = date_to_utc
        )
}
