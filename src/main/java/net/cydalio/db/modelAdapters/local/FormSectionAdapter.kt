/*
 * Builds the adapter set for form_sections and returns a new Adapter on each create call. Every id
 * and link column shares one UUID adapter, including form_id and form_template_section_id. The
 * five bookkeeping timestamps share one date-time adapter.
 */
package net.cydalio.db.modelAdapters.local

import net.cydalio.db.columnAdapters.DateTimeColumnAdapter
import net.cydalio.db.columnAdapters.UuidColumnAdapter
import net.cydalio.db.local.Form_sections

object FormSectionAdapter {
    fun create(
        dateTimeColumnAdapter: DateTimeColumnAdapter,
        uuidColumnAdapter: UuidColumnAdapter
    ): Form_sections.Adapter {
        return Form_sections.Adapter(
            project_idAdapter = uuidColumnAdapter,
            created_atAdapter = dateTimeColumnAdapter,
            updated_atAdapter = dateTimeColumnAdapter,
            device_created_atAdapter = dateTimeColumnAdapter,
            device_updated_atAdapter = dateTimeColumnAdapter,
            deleted_atAdapter = dateTimeColumnAdapter,
            idAdapter = uuidColumnAdapter,
            form_idAdapter = uuidColumnAdapter,
            form_template_section_idAdapter = uuidColumnAdapter
        )
    }
}
