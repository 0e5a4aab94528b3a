/*
 * Builds the adapter set for form_section_record_input_values, a row that ties an input to a
 * value. value_type is converted by the FormSectionRecordInputValue.ValueType enum adapter.
 * value_id, the input id and the record value id are UUIDs, and the created, updated, device and
 * deleted timestamps share the date-time adapter.
 */
package net.cydalio.db.modelAdapters.local

import net.cydalio.db.columnAdapters.DateTimeColumnAdapter
import net.cydalio.db.columnAdapters.EnumColumnAdapter
import net.cydalio.db.columnAdapters.UuidColumnAdapter
import net.cydalio.db.local.Form_section_record_input_values
import net.cydalio.models.FormSectionRecordInputValue

object FormSectionRecordInputValueAdapter {

    fun create(
        dateTimeColumnAdapter: DateTimeColumnAdapter,
        uuidColumnAdapter: UuidColumnAdapter,
        valueTypeAdapter: EnumColumnAdapter<FormSectionRecordInputValue.ValueType>
    ): Form_section_record_input_values.Adapter {
        // value_id is converted as a plain UUID whatever value_type holds, so this adapter does
        // nothing to tie the two together.
        return Form_section_record_input_values.Adapter(
            project_idAdapter = uuidColumnAdapter,
            created_atAdapter = dateTimeColumnAdapter,
            updated_atAdapter = dateTimeColumnAdapter,
            device_created_atAdapter = dateTimeColumnAdapter,
            device_updated_atAdapter = dateTimeColumnAdapter,
            deleted_atAdapter = dateTimeColumnAdapter,
            idAdapter = uuidColumnAdapter,
            value_idAdapter = uuidColumnAdapter,
            value_typeAdapter = valueTypeAdapter,
            form_section_record_input_idAdapter = uuidColumnAdapter,
            form_section_record_value_idAdapter = uuidColumnAdapter
        )
    }
}
