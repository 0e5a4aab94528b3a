/*
 * Builds the Task_attributes table adapter: the shared UUID adapter fills the first five slots and
 * the shared date-time adapter fills the last five.
 */
package net.cydalio.db.modelAdapters.local

import net.cydalio.db.columnAdapters.DateTimeColumnAdapter
import net.cydalio.db.columnAdapters.UuidColumnAdapter
import net.cydalio.db.local.Task_attributes

object TaskAttributeAdapter {
    fun create(
        dateTimeColumnAdapter: DateTimeColumnAdapter,
        uuidColumnAdapter: UuidColumnAdapter
    ): Task_attributes.Adapter {
        // The same two instances back all ten columns, because Kotlin passes object references and
        // nothing here copies them.
        return Task_attributes.Adapter(
            uuidColumnAdapter,
            uuidColumnAdapter,
            uuidColumnAdapter,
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
