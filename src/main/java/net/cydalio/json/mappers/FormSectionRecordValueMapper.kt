/*
 * Maps a form section record value between JSON and the FormSectionRecordValue model, in the same
 * field-then-create pattern as the record mapper. Only id, ordinal and the form section record key
 * are declared here, and every other field comes from BaseProjectResourceMapper.
 */
package net.cydalio.json.mappers

import com.landerel.moshi.pristineModels.Value
import com.landerel.moshi.pristineModels.field
import net.cydalio.models.FormSectionRecordValue

internal class FormSectionRecordValueMapper : BaseProjectResourceMapper<FormSectionRecordValue>() {

    private val id = field(FormSectionRecordValue::id, "id")
    private val ordinal = field(FormSectionRecordValue::ordinal, "ordinal")
    private val formSectionRecordId = field(
            FormSectionRecordValue::formSectionRecordId, "form_section_record_id")

    /**
     * projectId and the timestamp and user fields read below are inherited from the base mapper,
     * not declared in this class.
     */
    override fun create(value: Value<FormSectionRecordValue>): FormSectionRecordValue {
        return FormSectionRecordValue(
                id = value.of(id),
                ordinal = value.of(ordinal),
                formSectionRecordId = value.of(formSectionRecordId),
                projectId = value.of(projectId),
                deviceCreatedAt = value.of(deviceCreatedAt),
                deviceUpdatedAt = value.of(deviceUpdatedAt),
                deletedAt = value.of(deletedAt),
                createdAt = value.of(createdAt),
                updatedAt = value.of(updatedAt),
                creatorUserId = value.of(creatorUserId),
                lastEditorUserId = value.of(lastEditorUserId)
        )
    }
}
