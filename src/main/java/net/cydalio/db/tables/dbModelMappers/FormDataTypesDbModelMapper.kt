/*
 * Maps a Form_data_types row to a FormDataType model. This copies the type's name, placeholder,
 * kind, strictness, unit and audit fields, plus one default-value column per value kind.
 */
package net.cydalio.db.tables.dbModelMappers

import net.cydalio.db.local.Form_data_types
import net.cydalio.models.FormDataType

internal object FormDataTypesDbModelMapper : DbModelMapper<FormDataType, Form_data_types> {
    override fun Form_data_types.mapToModel(): FormDataType {
        // Each default_* column is copied even when it does not match the kind, so the model holds
        // all defaults side by side.
        return FormDataType(
            id = id,
            name = name,
            placeholder = placeholder,
            kind = kind,
            isStrict = is_strict,
            defaultLongValue = default_long_value,
            defaultSmallTextValue = default_small_text_value,
            defaultBigTextValue = default_big_text_value,
            defaultCheckboxValue = default_checkbox_value,
            defaultDecimalValue = default_decimal_value,
            defaultDateValue = default_date_value,
            defaultDateTimeValue = default_datetime_value,
            unit = unit,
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
