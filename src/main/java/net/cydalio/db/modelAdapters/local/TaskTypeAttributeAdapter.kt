/*
 * Builds the Task_type_attributes table adapter from ten positional arguments. These are two UUID
 * slots, the TaskTypeAttribute.Kind enum adapter, two more UUID slots, then five date-time slots.
 */
package net.cydalio.db.modelAdapters.local

import net.cydalio.db.columnAdapters.DateTimeColumnAdapter
import net.cydalio.db.columnAdapters.EnumColumnAdapter
import net.cydalio.db.columnAdapters.UuidColumnAdapter
import net.cydalio.db.local.Task_type_attributes
import net.cydalio.models.TaskTypeAttribute

object TaskTypeAttributeAdapter {
    fun create(
        dateTimeColumnAdapter: DateTimeColumnAdapter,
        kindColumnAdapter: EnumColumnAdapter<TaskTypeAttribute.Kind>,
        uuidColumnAdapter: UuidColumnAdapter
    ): Task_type_attributes.Adapter {
        // The kind enum sits third, between UUID slots, so it is the one argument that breaks the
        // UUID-then-date-time pattern.
        return Task_type_attributes.Adapter(
            uuidColumnAdapter,
            uuidColumnAdapter,
            kindColumnAdapter,
            uuidColumnAdapter,
            uuidColumnAdapter,
            dateTimeColumnAdapter,
            dateTimeColumnAdapter,
            dateTimeColumnAdapter,
            dateTimeColumnAdapter,
            dateTimeColumnAdapter
        )
    }
}
