/*
 * Maps a stored remote form data type value row to its model, renaming snake_case columns to
 * camelCase fields without changing values.
 */
package net.cydalio.db.tables.sqlDelight.dbModelMappers

import net.cydalio.db.local.Remote_form_data_type_values
import net.cydalio.models.remoteModels.RemoteFormDataTypeValue

object RemoteFormDataTypeValuesDbModelMapper : DbModelMapper<RemoteFormDataTypeValue, Remote_form_data_type_values> {

    override fun Remote_form_data_type_values.mapToModel(): RemoteFormDataTypeValue {
        // Seven columns map to seven fields, and any row property not named here is left out of
        // the model.
        return RemoteFormDataTypeValue(
                id = id,
                formDataTypeValueId = form_data_type_value_id,
                projectId = project_id,
                apiEvent = api_event,
                apiUserId = api_user_id,
                apiBatchNumber = api_batch_number,
                jsonString = json_string
        )
    }
}
