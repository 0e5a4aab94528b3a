package net.cydalio.db.modelAdapters.local

import net.cydalio.db.columnAdapters.DateTimeColumnAdapter
import net.cydalio.db.columnAdapters.UuidColumnAdapter
import net.cydalio.db.local.Location

/**
 * Builds the Location adapter. All timestamp columns share one DateTimeColumnAdapter, and all id
 * columns share one UuidColumnAdapter.
 */
internal object LocationAdapter {
    fun create(
        uuidColumnAdapter: UuidColumnAdapter,
        dateTimeColumnAdapter: DateTimeColumnAdapter
    ): Location.Adapter = Location.Adapter(
        id_Adapter = uuidColumnAdapter,
        created_at_Adapter = dateTimeColumnAdapter,
        updated_at_Adapter = dateTimeColumnAdapter,
        star_at_Adapter = dateTimeColumnAdapter,
        archived_at_Adapter = dateTimeColumnAdapter,
        pinned_at_Adapter = dateTimeColumnAdapter,
        qrcode_id_Adapter = uuidColumnAdapter,
        created_by_id_Adapter = uuidColumnAdapter
    )
}
