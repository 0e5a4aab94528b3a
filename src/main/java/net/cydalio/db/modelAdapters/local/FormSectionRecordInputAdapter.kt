/*
 * Builds the adapter set for form_section_record_inputs, which needs two enum converters besides
 * the UUID and date-time ones. kind is converted by the FormInputKind adapter and entity_type by
 * the FormInputEntityType adapter. Every id goes through the single UUID adapter, including the
 * form_data_type, section record, template input and default_entity links.
 */
package net.cydalio.db.modelAdapters.local

import net.cydalio.db.columnAdapters.DateTimeColumnAdapter
import net.cydalio.db.columnAdapters.EnumColumnAdapter
import net.cydalio.db.columnAdapters.UuidColumnAdapter
import net.cydalio.db.local.Form_section_record_inputs
import net.cydalio.models.lib.FormInputEntityType
import net.cydalio.models.lib.FormInputKind

object FormSectionRecordInputAdapter {
    fun create(
        dateTimeColumnAdapter: DateTimeColumnAdapter,
        entityTypeAdapter: EnumColumnAdapter<FormInputEntityType>,
        formKindAdapter: EnumColumnAdapter<FormInputKind>,
        uuidColumnAdapter: UuidColumnAdapter
    ): Form_section_record_inputs.Adapter {
        // Arguments are passed by name, so their order here need not match the Adapter
        // constructor. Only the create parameters are positional for callers.
        return Form_section_record_inputs.Adapter(
            project_idAdapter = uuidColumnAdapter,
            created_atAdapter = dateTimeColumnAdapter,
            updated_atAdapter = dateTimeColumnAdapter,
            device_created_atAdapter = dateTimeColumnAdapter,
            device_updated_atAdapter = dateTimeColumnAdapter,
            deleted_atAdapter = dateTimeColumnAdapter,
            idAdapter = uuidColumnAdapter,
            kindAdapter = formKindAdapter,
            form_data_type_idAdapter = uuidColumnAdapter,
            entity_typeAdapter = entityTypeAdapter,
            form_section_record_idAdapter = uuidColumnAdapter,
            form_template_section_record_input_idAdapter = uuidColumnAdapter,
            default_entity_idAdapter = uuidColumnAdapter
        )
    }
}
