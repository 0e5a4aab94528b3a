/*
 * Builds the adapter set for form_section_record_values, which holds only ids and timestamps. id,
 * project_id and form_section_record_id use the UUID adapter, and the five bookkeeping times use
 * the date-time adapter.
 */
package net.cydalio.db.modelAdapters.local

import net.cydalio.db.columnAdapters.DateTimeColumnAdapter
import net.cydalio.db.columnAdapters.UuidColumnAdapter
import net.cydalio.db.local.Form_section_record_values

object FormSectionRecordValueAdapter {
    fun create(
        dateTimeColumnAdapter: DateTimeColumnAdapter,
        uuidColumnAdapter: UuidColumnAdapter
    ): Form_section_record_values.Adapter {
        // A new Adapter is built on each create call, but the converters inside it are the same
        // instances the caller passed in, so they are shared rather than copied.
        return Form_section_record_values.Adapter(
            project_idAdapter = uuidColumnAdapter,
            created_atAdapter = dateTimeColumnAdapter,
            updated_atAdapter = dateTimeColumnAdapter,
            device_created_atAdapter = dateTimeColumnAdapter,
            device_updated_atAdapter = dateTimeColumnAdapter,
            deleted_atAdapter = dateTimeColumnAdapter,
            idAdapter = uuidColumnAdapter,
            form_section_record_idAdapter = uuidColumnAdapter
        )
    }
}
