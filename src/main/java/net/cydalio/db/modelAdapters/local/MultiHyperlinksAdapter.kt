/*
 * Creates the Multi_hyperlinks table adapter, mapping its project, row and sheet id columns to the
 * shared UUID adapter and its five timestamp columns to the shared date-time adapter.
 */
package net.cydalio.db.modelAdapters.local

import net.cydalio.db.columnAdapters.DateTimeColumnAdapter
import net.cydalio.db.columnAdapters.UuidColumnAdapter
import net.cydalio.db.local.Multi_hyperlinks

internal object MultiHyperlinksAdapter {
    /**
     * Unlike the Hyperlinks builder, only sheet_id is bound besides the common id and timestamp
     * columns.
     */
    fun create(
        dateTimeColumnAdapter: DateTimeColumnAdapter,
        uuidColumnAdapter: UuidColumnAdapter
    ): Multi_hyperlinks.Adapter = Multi_hyperlinks.Adapter(
        project_idAdapter = uuidColumnAdapter,
        created_atAdapter = dateTimeColumnAdapter,
        updated_atAdapter = dateTimeColumnAdapter,
        device_created_atAdapter = dateTimeColumnAdapter,
        device_updated_atAdapter = dateTimeColumnAdapter,
        deleted_atAdapter = dateTimeColumnAdapter,
        idAdapter = uuidColumnAdapter,
        sheet_idAdapter = uuidColumnAdapter
    )
}
