/*
 * Builds the column adapter bundle for the Tasks_forms table from one UUID adapter and one
 * date-time adapter, handing the same two instances to every matching column.
 */
package net.cydalio.db.modelAdapters.local

import net.cydalio.db.columnAdapters.DateTimeColumnAdapter
import net.cydalio.db.columnAdapters.UuidColumnAdapter
import net.cydalio.db.local.Tasks_forms

object TasksFormAdapter {

    fun create(
        dateTimeColumnAdapter: DateTimeColumnAdapter,
        uuidColumnAdapter: UuidColumnAdapter
    ): Tasks_forms.Adapter {
        // Arguments are positional, so their order must match the Adapter constructor: one UUID
        // adapter, five date-time adapters, then three UUID adapters.
        return Tasks_forms.Adapter(
            uuidColumnAdapter,
            dateTimeColumnAdapter,
            dateTimeColumnAdapter,
            dateTimeColumnAdapter,
            dateTimeColumnAdapter,
            dateTimeColumnAdapter,
            uuidColumnAdapter,
            uuidColumnAdapter,
            uuidColumnAdapter
        )
    }
}
