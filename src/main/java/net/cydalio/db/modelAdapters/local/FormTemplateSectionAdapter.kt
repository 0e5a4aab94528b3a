/*
 * Builds the adapter set for form_template_sections, which links each section to its template
 * through form_template_id. That link, id and project_id share the UUID adapter. The created,
 * updated, device created, device updated and deleted times share the date-time adapter.
 */
package net.cydalio.db.modelAdapters.local

import net.cydalio.db.columnAdapters.DateTimeColumnAdapter
import net.cydalio.db.columnAdapters.UuidColumnAdapter
import net.cydalio.db.local.Form_template_sections

object FormTemplateSectionAdapter {
    fun create(
        dateTimeColumnAdapter: DateTimeColumnAdapter,
        uuidColumnAdapter: UuidColumnAdapter
    ): Form_template_sections.Adapter {
        return Form_template_sections.Adapter(
            project_idAdapter = uuidColumnAdapter,
            created_atAdapter = dateTimeColumnAdapter,
            updated_atAdapter = dateTimeColumnAdapter,
            device_created_atAdapter = dateTimeColumnAdapter,
            device_updated_atAdapter = dateTimeColumnAdapter,
            deleted_atAdapter = dateTimeColumnAdapter,
            idAdapter = uuidColumnAdapter,
            form_template_idAdapter = uuidColumnAdapter
        )
    }
}
