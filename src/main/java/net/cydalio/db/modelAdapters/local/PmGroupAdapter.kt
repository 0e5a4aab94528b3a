package net.cydalio.db.modelAdapters.local

import net.cydalio.db.columnAdapters.DateTimeColumnAdapter
import net.cydalio.db.columnAdapters.UuidColumnAdapter
import net.cydalio.db.local.Pm_groups

/**
 * Builds the Pm_groups adapter. Its column wiring is a subset of Multi_hyperlinks; keep shared
 * columns consistent.
 */
internal object PmGroupAdapter {
    fun create(
        dateTimeColumnAdapter: DateTimeColumnAdapter,
        uuidColumnAdapter: UuidColumnAdapter
    ): Pm_groups.Adapter = Pm_groups.Adapter(
        id_Adapter = uuidColumnAdapter,
        created_at_Adapter = dateTimeColumnAdapter,
        updated_at_Adapter = dateTimeColumnAdapter,
        start_date_Adapter = dateTimeColumnAdapter,
        end_date_Adapter = dateTimeColumnAdapter,
        color_Adapter = dateTimeColumnAdapter,
        active_entity_id_Adapter = uuidColumnAdapter
    )
}
