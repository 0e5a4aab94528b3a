/*
 * Builds a FormDataTypeValue model from a form_data_type_values row, referring to the model class
 * by its full package name instead of importing it.
 */
package net.cydalio.db.tables.sqlDelight.dbModelMappers

import net.cydalio.db.local.Form_data_type_values

object FormDataTypeValuesDbModelMapper: DbModelMapper<net.cydalio.models.FormDataTypeValue, Form_data_type_values> {
    override fun Form_data_type_values.mapToModel(): net.cydalio.models.FormDataTypeValue {
        // The arguments are positional, so the typed value columns (long, small and big text,
        // checkbox, decimal, date, datetime) must stay in the same order as the constructor
        // parameters.
        return net.cydalio.models.FormDataTypeValue(
            id,
            long_value,
            small_text_value,
            big_text_value,
            checkbox_value,
            decimal_value,
            date_value,
            datetime_value,
            hidden_at,
            form_data_type_id,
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
