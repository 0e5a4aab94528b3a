/*
 * Turns a parsed JSON object into a FormSectionRecordInputValue. The private field declarations
 * bind each model property to its snake_case JSON key, and create reads every one back through
 * value.of to fill the constructor. The project, creator, editor and timestamp fields that create
 * also reads are not declared in this class.
 */
package net.cydalio.json.mappers

import com.landerel.moshi.pristineModels.Value
import com.landerel.moshi.pristineModels.field
import net.cydalio.models.FormSectionRecordInputValue

internal class FormSectionRecordInputValueMapper
    : BaseProjectResourceMapper<FormSectionRecordInputValue>() {

    // Each field pairs a property reference with its exact JSON key, so changing the key string
    // changes what is read without touching the Kotlin name.
    private val id = field(FormSectionRecordInputValue::id, "id")
    private val valueId = field(FormSectionRecordInputValue::valueId, "value_id")
    private val valueType = field(FormSectionRecordInputValue::valueType, "value_type")
    private val userId = field(FormSectionRecordInputValue::userId, "user_id")
    private val formSectionRecordInputId = field(
        FormSectionRecordInputValue::formSectionRecordInputId, "form_section_record_input_id"
    )

    private val formSectionRecordValueId = field(
        FormSectionRecordInputValue::formSectionRecordValueId, "form_section_record_value_id"
    )

    private val flattenedFileUrl = field(FormSectionRecordInputValue::flattenedFileUrl, "flattened_file_url")
    private val thumbUrl = field(FormSectionRecordInputValue::thumbUrl, "thumb_url")

    // Named arguments make the constructor independent of the order of the fields; of the sixteen
    // values, eight come from the fields declared above.
    override fun create(value: Value<FormSectionRecordInputValue>) = FormSectionRecordInputValue(
        id = value.of(id),
        valueId = value.of(valueId),
        valueType = value.of(valueType),
        userId = value.of(userId),
        formSectionRecordInputId = value.of(formSectionRecordInputId),
        formSectionRecordValueId = value.of(formSectionRecordValueId),
        flattenedFileUrl = value.of(flattenedFileUrl),
        thumbUrl = value.of(thumbUrl),
        projectId = value.of(projectId),
        creatorUserId = value.of(creatorUserId),
        lastEditorUserId = value.of(lastEditorUserId),
        createdAt = value.of(createdAt),
        updatedAt = value.of(updatedAt),
        deviceCreatedAt = value.of(deviceCreatedAt),
        deviceUpdatedAt = value.of(deviceUpdatedAt),
        deletedAt = value.of(deletedAt)
    )
}
