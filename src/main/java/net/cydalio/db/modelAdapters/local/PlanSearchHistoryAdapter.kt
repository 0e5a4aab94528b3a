/*
 * Creates the Plan_search_history table adapter from a shared UUID adapter and a shared date-time
 * adapter.
 */
package net.cydalio.db.modelAdapters.local

import net.cydalio.db.columnAdapters.DateTimeColumnAdapter
import net.cydalio.db.columnAdapters.UuidColumnAdapter
import net.cydalio.db.local.Plan_search_history

internal object PlanSearchHistoryAdapter {
    /**
     * Arguments are passed by position, UUID first, so they must follow the constructor's
     * parameter order, not this method's.
     */
    fun create(
        dateTimeColumnAdapter: DateTimeColumnAdapter,
        uuidColumnAdapter: UuidColumnAdapter
    ): Plan_search_history.Adapter =
        Plan_search_history.Adapter(uuidColumnAdapter, dateTimeColumnAdapter)
}
