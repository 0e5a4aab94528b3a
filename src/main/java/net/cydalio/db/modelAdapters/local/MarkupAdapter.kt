package net.cydalio.db.modelAdapters.local

import net.cydalio.db.columnAdapters.DateTimeColumnAdapter
import net.cydalio.db.columnAdapters.ModelColumnAdapter
import net.cydalio.db.columnAdapters.UuidColumnAdapter
import net.cydalio.db.local.Markup
import net.cydalio.models.lib.GeoData

/**
 * Builds the Markup adapter. geo_data is the only column that goes through the GeoData model
 * adapter; the others use the shared date-time or UUID adapters.
 */
internal object MarkupAdapter {
    fun create(
        dateTimeColumnAdapter: DateTimeColumnAdapter,
        uuidColumnAdapter: UuidColumnAdapter,
        geoDataColumnAdapter: ModelColumnAdapter<GeoData>
    ): Markup.Adapter = Markup.Adapter(
        id_Adapter = uuidColumnAdapter,
        created_at_Adapter = dateTimeColumnAdapter,
        moved_at_Adapter = dateTimeColumnAdapter,
        deleted_at_Adapter = dateTimeColumnAdapter,
        align_with_doc_layout_Adapter = dateTimeColumnAdapter,
        aligned_at_Adapter = dateTimeColumnAdapter,
        sheet_id_Adapter = uuidColumnAdapter,
        geo_data_Adapter = geoDataColumnAdapter,
        sync_status_Adapter = uuidColumnAdapter
    )
}
