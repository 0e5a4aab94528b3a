/*
 * Builds the column-adapter bundle for the Hyperlinks table, wiring one shared date-time adapter
 * into its five timestamp columns and one shared UUID adapter into its six id columns, including
 * the sheet, floor plan, attachment and form references.
 */
package net.cydalio.db.modelAdapters.local

import net.cydalio.db.columnAdapters.DateTimeColumnAdapter
import net.cydalio.db.columnAdapters.UuidColumnAdapter
import net.cydalio.db.local.Hyperlinks

internal object HyperlinkAdapter {
    /**
     * Callers pass in ready adapters, so the same instances are reused for every column of a given
     * type.
     */
    fun create(
        dateTimeColumnAdapter: DateTimeColumnAdapter,
        uuidColumnAdapter: UuidColumnAdapter
    ): Hyperlinks.Adapter = Hyperlinks.Adapter(
        project_idAdapter = uuidColumnAdapter,
        created_atAdapter = dateTimeColumnAdapter,
        updated_atAdapter = dateTimeColumnAdapter,
        device_created_atAdapter = dateTimeColumnAdapter,
        device_updated_atAdapter = dateTimeColumnAdapter,
        deleted_atAdapter = dateTimeColumnAdapter,
        idAdapter = uuidColumnAdapter,
        sheet_idAdapter = uuidColumnAdapter,
        floorplan_idAdapter = uuidColumnAdapter,
        attachment_idAdapter = uuidColumnAdapter,
        form_idAdapter = uuidColumnAdapter
    )
}
