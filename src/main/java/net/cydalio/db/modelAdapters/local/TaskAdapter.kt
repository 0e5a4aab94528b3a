/*
 * Builds the Tasks table adapter, the widest here at seventeen positional arguments. The UUID
 * adapter comes first, then the Task.Priority enum adapter, then six more UUID slots, then nine
 * date-time slots.
 */
package net.cydalio.db.modelAdapters.local

import net.cydalio.db.columnAdapters.DateTimeColumnAdapter
import net.cydalio.db.columnAdapters.EnumColumnAdapter
import net.cydalio.db.columnAdapters.UuidColumnAdapter
import net.cydalio.db.local.Tasks
import net.cydalio.models.Task

object TaskAdapter {
    /**
     * The date-time adapter is listed first among the parameters but fills only the last nine
     * arguments, so the parameter order tells you nothing about the slot order.
     */
    fun create(
        dateTimeColumnAdapter: DateTimeColumnAdapter,
        taskPriorityAdapter: EnumColumnAdapter<Task.Priority>,
        uuidColumnAdapter: UuidColumnAdapter
    ): Tasks.Adapter = Tasks.Adapter(
        uuidColumnAdapter,
        taskPriorityAdapter,
        uuidColumnAdapter,
        uuidColumnAdapter,
        uuidColumnAdapter,
        uuidColumnAdapter,
        uuidColumnAdapter,
        uuidColumnAdapter,
        dateTimeColumnAdapter,
        dateTimeColumnAdapter,
        dateTimeColumnAdapter,
        dateTimeColumnAdapter,
        dateTimeColumnAdapter,
        dateTimeColumnAdapter,
        dateTimeColumnAdapter,
        dateTimeColumnAdapter,
        dateTimeColumnAdapter
    )
}
