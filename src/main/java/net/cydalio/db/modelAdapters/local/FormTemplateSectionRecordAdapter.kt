/*
 * Builds the adapter set for form_template_section_records, whose only link column is
 * form_template_section_id. It wires ids and timestamps the same way as FormSectionRecordAdapter.
 * It has no form_section_id or form_template_section_record_id column.
 */
package net.cydalio.db.modelAdapters.local

import net.cydalio.db.columnAdapters.DateTimeColumnAdapter
import net.cydalio.db.columnAdapters.UuidColumnAdapter
import net.cydalio.db.local.Form_template_section_records

object FormTemplateSectionRecordAdapter {
    fun create(
        dateTimeColumnAdapter: DateTimeColumnAdapter,
        uuidColumnAdapter: UuidColumnAdapter
    ): Form_template_section_records.Adapter {
        return Form_template_section_records.Adapter(
            project_idAdapter = uuidColumnAdapter,
            created_atAdapter = dateTimeColumnAdapter,
            updated_atAdapter = dateTimeColumnAdapter,
            device_created_atAdapter = dateTimeColumnAdapter,
            device_updated_atAdapter = dateTimeColumnAdapter,
            deleted_atAdapter = dateTimeColumnAdapter,
            idAdapter = uuidColumnAdapter,
            form_template_section_idAdapter = uuidColumnAdapter
        )
    }
}
