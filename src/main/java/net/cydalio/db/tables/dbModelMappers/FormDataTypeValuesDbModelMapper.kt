/*
 * Builds a FormDataTypeValue from a Form_data_type_values row. The row has a separate column for
 * each value kind: long, small text, big text, checkbox, decimal, date and datetime. All of them
 * are copied as they are.
 */
package net.cydalio.db.tables.dbModelMappers

import net.cydalio.db.local.Form_data_type_values
import net.cydalio.models.FormDataTypeValue

internal object FormDataTypeValuesDbModelMapper : DbModelMapper<FormDataTypeValue, Form_data_type_values> {
    override fun Form_data_type_values.mapToModel(): FormDataTypeValue {
        // No column is chosen by type here; every value column is passed on, and datetime_value
        // maps to dateTimeValue.
        return FormDataTypeValue(
            id = id,
            longValue = long_value,
            smallTextValue = small_text_value,
            bigTextValue = big_text_value,
            checkboxValue = checkbox_value,
            decimalValue = decimal_value,
            dateValue = date_value,
            dateTimeValue = datetime_value,
            hiddenAt = hidden_at,
            formDataTypeId = form_data_type_id,
            projectId = project_id,
            creatorUserId = creator_user_id,
            lastEditorUserId = last_editor_user_id,
            createdAt = created_at,
            updatedAt = updated_at,
            deviceCreatedAt = device_created_at,
            deviceUpdatedAt = device_updated_at,
            deletedAt = deleted_at
        )
    }
}
