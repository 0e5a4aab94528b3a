/*
 * Builds the adapter set for form_section_record_input_value_markups. Here geo_data is stored
 * through a ModelColumnAdapter for GeoData instead of a plain value converter. The ids and the
 * link to the input value are UUIDs, and the five timestamps share the date-time adapter.
 */
package net.cydalio.db.modelAdapters.local

import net.cydalio.db.columnAdapters.DateTimeColumnAdapter
import net.cydalio.db.columnAdapters.ModelColumnAdapter
import net.cydalio.db.columnAdapters.UuidColumnAdapter
import net.cydalio.db.local.Form_section_record_input_value_markups
import net.cydalio.models.lib.GeoData

object FormSectionRecordInputValueMarkupAdapter {
    fun create(
        dateTimeColumnAdapter: DateTimeColumnAdapter,
        uuidColumnAdapter: UuidColumnAdapter,
        geoDataColumnAdapter: ModelColumnAdapter<GeoData>
    ): Form_section_record_input_value_markups.Adapter {
        // The GeoData adapter serves only geo_data; every other column here uses the UUID or the
        // date-time adapter.
        return Form_section_record_input_value_markups.Adapter(
            idAdapter = uuidColumnAdapter,
            project_idAdapter = uuidColumnAdapter,
            form_section_record_input_value_idAdapter = uuidColumnAdapter,
            geo_dataAdapter = geoDataColumnAdapter,
            deleted_atAdapter = dateTimeColumnAdapter,
            device_created_atAdapter = dateTimeColumnAdapter,
            device_updated_atAdapter = dateTimeColumnAdapter,
            created_atAdapter = dateTimeColumnAdapter,
            updated_atAdapter = dateTimeColumnAdapter
        )
    }
}
