/*
 * Creates the Plan_view_history table adapter, binding the UUID adapter to the project and floor
 * plan id columns and the date-time adapter to last_viewed_at.
 */
package net.cydalio.db.modelAdapters.local

import net.cydalio.db.columnAdapters.DateTimeColumnAdapter
import net.cydalio.db.columnAdapters.UuidColumnAdapter
import net.cydalio.db.local.Plan_view_history

internal object PlanViewHistoryAdapter {
    fun create(
        dateTimeColumnAdapter: DateTimeColumnAdapter,
        uuidColumnAdapter: UuidColumnAdapter
    ): Plan_view_history.Adapter = Plan_view_history.Adapter(
        project_idAdapter = uuidColumnAdapter,
        floorplan_idAdapter = uuidColumnAdapter,
        last_viewed_atAdapter = dateTimeColumnAdapter
    )
}
