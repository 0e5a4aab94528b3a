/*
 * Builds the adapter set for form_template_section_record_inputs from the same converters as
 * FormSectionRecordInputAdapter. The parameter order differs, with the UUID adapter ahead of the
 * two enum adapters. kind uses the FormInputKind adapter and entity_type the FormInputEntityType
 * adapter. form_data_type_id, form_template_section_record_id and default_entity_id use the UUID
 * adapter.
 */
package net.cydalio.db.modelAdapters.local

import net.cydalio.db.columnAdapters.DateTimeColumnAdapter
import net.cydalio.db.columnAdapters.EnumColumnAdapter
import net.cydalio.db.columnAdapters.UuidColumnAdapter
import net.cydalio.db.local.Form_template_section_record_inputs
import net.cydalio.models.lib.FormInputEntityType
import net.cydalio.models.lib.FormInputKind

object FormTemplateSectionRecordInputAdapter {
    fun create(
        dateTimeColumnAdapter: DateTimeColumnAdapter,
        uuidColumnAdapter: UuidColumnAdapter,
        entityTypeColumnAdapter: EnumColumnAdapter<FormInputEntityType>,
        kindColumnAdapter: EnumColumnAdapter<FormInputKind>
    ): Form_template_section_record_inputs.Adapter {
        // Unlike the section record input adapter, this one has no form_section_record_id or
        // template input link. Its parent column is form_template_section_record_id.
        return Form_template_section_record_inputs.Adapter(
            project_idAdapter = uuidColumnAdapter,
            created_atAdapter = dateTimeColumnAdapter,
            updated_atAdapter = dateTimeColumnAdapter,
            device_created_atAdapter = dateTimeColumnAdapter,
            device_updated_atAdapter = dateTimeColumnAdapter,
            deleted_atAdapter = dateTimeColumnAdapter,
            idAdapter = uuidColumnAdapter,
            kindAdapter = kindColumnAdapter,
            form_data_type_idAdapter = uuidColumnAdapter,
            entity_typeAdapter = entityTypeColumnAdapter,
            form_template_section_record_idAdapter = uuidColumnAdapter,
            default_entity_idAdapter = uuidColumnAdapter
        )
    }
}
