/*
 * Converts a Remote_form_data_type_values row into a RemoteFormDataTypeValue, copying seven
 * columns of the same name.
 */
package net.cydalio.db.tables.dbModelMappers

import net.cydalio.db.local.Remote_form_data_type_values
import net.cydalio.models.remoteModels.RemoteFormDataTypeValue

object RemoteFormDataTypeValuesDbModelMapper : DbModelMapper<RemoteFormDataTypeValue, Remote_form_data_type_values> {

    override fun Remote_form_data_type_values.mapToModel(): RemoteFormDataTypeValue {
        // Inside run the row is the receiver, so each bare name on the right, such as id, reads
        // the row's column. The label on the left names the constructor parameter.
        return this.run {
            RemoteFormDataTypeValue(
                id = id,
                form_data_type_value_id = form_data_type_value_id,
                project_id = project_id,
                api_event = api_event,
                api_user_id = api_user_id,
                api_batch_number = api_batch_number,
                json_string = json_string
            )
        }
    }
}
