/*
 * Builds the adapter set for form_section_records, which links each record to its form section and
 * its template section record through UUID columns. The two converter instances passed to create
 * are reused across all columns. The object holds no state of its own, so create can be called any
 * number of times.
 */
package net.cydalio.db.modelAdapters.local

import net.cydalio.db.columnAdapters.DateTimeColumnAdapter
import net.cydalio.db.columnAdapters.UuidColumnAdapter
import net.cydalio.db.local.Form_section_records

object FormSectionRecordAdapter {
    fun create(
        dateTimeColumnAdapter: DateTimeColumnAdapter,
        uuidColumnAdapter: UuidColumnAdapter
    ): Form_section_records.Adapter {
        return Form_section_records.Adapter(
            project_idAdapter = uuidColumnAdapter,
            created_atAdapter = dateTimeColumnAdapter,
            updated_atAdapter = dateTimeColumnAdapter,
            device_created_atAdapter = dateTimeColumnAdapter,
            device_updated_atAdapter = dateTimeColumnAdapter,
            deleted_atAdapter = dateTimeColumnAdapter,
            idAdapter = uuidColumnAdapter,
            form_section_idAdapter = uuidColumnAdapter,
            form_template_section_record_idAdapter = uuidColumnAdapter
        )
    }
}
