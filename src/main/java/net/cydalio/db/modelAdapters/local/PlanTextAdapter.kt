/*
 * Builds the Plan_text table adapter, whose three id columns all map through one UUID adapter; no
 * timestamp adapter is needed.
 */
package net.cydalio.db.modelAdapters.local

import net.cydalio.db.columnAdapters.UuidColumnAdapter
import net.cydalio.db.local.Plan_text

internal object PlanTextAdapter {
    fun create(
        uuidColumnAdapter: UuidColumnAdapter
    ): Plan_text.Adapter = Plan_text.Adapter(
        idAdapter = uuidColumnAdapter,
        project_idAdapter = uuidColumnAdapter,
        sheet_idAdapter = uuidColumnAdapter
    )
}
