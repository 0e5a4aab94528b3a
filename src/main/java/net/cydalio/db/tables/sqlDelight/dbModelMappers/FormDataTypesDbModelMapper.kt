/*
 * Maps a form_data_types row onto a FormDataType model, including its kind, its strictness flag,
 * its unit and one default-value column for each value type.
 */
package net.cydalio.db.tables.sqlDelight.dbModelMappers

import net.cydalio.db.local.Form_data_types
import net.cydalio.models.FormDataType

object FormDataTypesDbModelMapper: DbModelMapper<FormDataType, Form_data_types> {
    override fun Form_data_types.mapToModel(): FormDataType {
        // All arguments are positional, so a column or constructor parameter that is added or
        // reordered must be matched on the other side; a swap between parameters of the same type
        // would still compile.
        return FormDataType(
            id,
            name,
            placeholder,
            kind,
            is_strict,
            default_long_value,
            default_small_text_value,
            default_big_text_value,
            default_checkbox_value,
            default_decimal_value,
            default_date_value,
            default_datetime_value,
            unit,
            project_id,
            creator_user_id,
            last_editor_user_id,
            created_at,
            updated_at,
            device_created_at,
            device_updated_at,
            deleted_at
        )
    }
}
