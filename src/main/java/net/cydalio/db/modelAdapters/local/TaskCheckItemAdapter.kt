/*
 * Builds the Task_check_items table adapter from a UUID adapter, a date-time adapter and a
 * CheckboxState enum adapter, nine positional arguments in all.
 */
package net.cydalio.db.modelAdapters.local

import net.cydalio.db.columnAdapters.DateTimeColumnAdapter
import net.cydalio.db.columnAdapters.EnumColumnAdapter
import net.cydalio.db.columnAdapters.UuidColumnAdapter
import net.cydalio.db.local.Task_check_items
import net.cydalio.models.CheckboxState

object TaskCheckItemAdapter {
    fun create(
        dateTimeColumnAdapter: DateTimeColumnAdapter,
        uuidColumnAdapter: UuidColumnAdapter,
        stateColumnAdapter: EnumColumnAdapter<CheckboxState>
    ): Task_check_items.Adapter {
        // The slots run in this order: one UUID, five date-times, another UUID, the CheckboxState
        // enum, then a final UUID.
        return Task_check_items.Adapter(
            uuidColumnAdapter,
            dateTimeColumnAdapter,
            dateTimeColumnAdapter,
            dateTimeColumnAdapter,
            dateTimeColumnAdapter,
            dateTimeColumnAdapter,
            uuidColumnAdapter,
            stateColumnAdapter,
            uuidColumnAdapter
        )
    }
}
