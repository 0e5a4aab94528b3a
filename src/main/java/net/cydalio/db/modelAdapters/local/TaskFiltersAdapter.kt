/*
 * Builds the Task_filters table adapter, which has no date-time column. It has a UUID slot at each
 * end and four enum adapters between them.
 */
package net.cydalio.db.modelAdapters.local

import net.cydalio.db.columnAdapters.EnumColumnAdapter
import net.cydalio.db.columnAdapters.UuidColumnAdapter
import net.cydalio.db.local.Task_filters
import net.cydalio.models.GroupBy
import net.cydalio.models.TaskTypeFilter
import net.cydalio.models.TimeFilter
import net.cydalio.models.TimeFilterBy

object TaskFiltersAdapter {
    fun create(
        uuidColumnAdapter: UuidColumnAdapter,
        taskTypeEnumAdapter: EnumColumnAdapter<TaskTypeFilter>,
        groupByEnumAdapter: EnumColumnAdapter<GroupBy>,
        timeFilterByEnumAdapter: EnumColumnAdapter<TimeFilterBy>,
        timeFilterEnumAdapter: EnumColumnAdapter<TimeFilter>
    ): Task_filters.Adapter {
        // The four enum adapters go in the order task type, group-by, time-filter-by, time filter,
        // matching the constructor's positions.
        return Task_filters.Adapter(
            uuidColumnAdapter,
            taskTypeEnumAdapter,
            groupByEnumAdapter,
            timeFilterByEnumAdapter,
            timeFilterEnumAdapter,
            uuidColumnAdapter
        )
    }
}
