/*
 * Builds the Markup table adapter: GeoData in the geo_data column passes through a
 * ModelColumnAdapter typed to GeoData, while the id, project, sheet and timestamp columns share
 * the UUID and date-time adapters.
 */
package net.cydalio.db.modelAdapters.local

import net.cydalio.db.columnAdapters.DateTimeColumnAdapter
import net.cydalio.db.columnAdapters.ModelColumnAdapter
import net.cydalio.db.columnAdapters.UuidColumnAdapter
import net.cydalio.db.local.Markup
import net.cydalio.models.lib.GeoData

internal object MarkupAdapter {
    /**
     * geoDataColumnAdapter must be typed to GeoData to match the geo_data column.
     */
    fun create(
        dateTimeColumnAdapter: DateTimeColumnAdapter,
        uuidColumnAdapter: UuidColumnAdapter,
        geoDataColumnAdapter: ModelColumnAdapter<GeoData>
    ): Markup.Adapter = Markup.Adapter(
        project_idAdapter = uuidColumnAdapter,
        created_atAdapter = dateTimeColumnAdapter,
        updated_atAdapter = dateTimeColumnAdapter,
        device_created_atAdapter = dateTimeColumnAdapter,
        device_updated_atAdapter = dateTimeColumnAdapter,
        deleted_atAdapter = dateTimeColumnAdapter,
        idAdapter = uuidColumnAdapter,
        geo_dataAdapter = geoDataColumnAdapter,
        sheet_idAdapter = uuidColumnAdapter
    )
}
