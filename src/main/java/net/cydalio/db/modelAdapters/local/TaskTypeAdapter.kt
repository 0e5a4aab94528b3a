/*
 * Builds the Task_types table adapter by passing the single UUID adapter for both of its two
 * slots.
 */
package net.cydalio.db.modelAdapters.local

import net.cydalio.db.columnAdapters.UuidColumnAdapter
import net.cydalio.db.local.Task_types

object TaskTypeAdapter {
    fun create(uuidColumnAdapter: UuidColumnAdapter): Task_types.Adapter {
        return Task_types.Adapter(
            uuidColumnAdapter,
            uuidColumnAdapter
        )
    }
}
