/*
 * Maps a form section record between its JSON keys and the FormSectionRecord model. Each field
 * call pairs a model property with a snake_case key, and create reads those fields and the
 * project-resource fields inherited from BaseProjectResourceMapper out of a Value to build the
 * record.
 */
package net.cydalio.json.mappers

import com.landerel.moshi.pristineModels.Value
import com.landerel.moshi.pristineModels.field
import net.cydalio.models.FormSectionRecord

class FormSectionRecordMapper : BaseProjectResourceMapper<FormSectionRecord>() {

    private val id = field(FormSectionRecord::id, "id")
    private val formSectionId = field(FormSectionRecord::formSectionId, "form_section_id")
    /**
     * These five handles are public, unlike id and formSectionId, so code outside this class can
     * refer to them.
     */
    val name = field(FormSectionRecord::name, "name")
    val ordinal = field(FormSectionRecord::ordinal, "ordinal")
    val minValues = field(FormSectionRecord::minValues, "min_values")
    val maxValues = field(FormSectionRecord::maxValues, "max_values")
    val formTemplateSectionRecordId = field(
            FormSectionRecord::formTemplateSectionRecordId, "form_template_section_record_id")

    /**
     * Arguments are passed by name, so their order need not match the constructor's order; a new
     * model field must be declared above and also read here.
     */
    override fun create(value: Value<FormSectionRecord>): FormSectionRecord {
        return FormSectionRecord(
                id = value.of(id),
                name = value.of(name),
                ordinal = value.of(ordinal),
                minValues = value.of(minValues),
                maxValues = value.of(maxValues),
                formSectionId = value.of(formSectionId),
                formTemplateSectionRecordId = value.of(formTemplateSectionRecordId),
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
