/*
 * Builds the Task_category_filter table adapter, which needs only UUID conversion, by passing the
 * one UUID adapter for both of its slots.
 */
package net.cydalio.db.modelAdapters.local

import net.cydalio.db.columnAdapters.UuidColumnAdapter
import net.cydalio.db.local.Task_category_filter

object TaskCategoryFilterAdapter {
    fun create(uuidColumnAdapter: UuidColumnAdapter): Task_category_filter.Adapter = Task_category_filter
        .Adapter(
            uuidColumnAdapter,
            uuidColumnAdapter
        )
}
