/*
 * Builds a FormTemplateSectionRecord from parsed JSON in the same way as the input mapper. Each
 * field(...) pairs a model property with its JSON key, and create reads every field from the
 * Value, including the project-resource fields inherited from BaseProjectResourceMapper. Compared
 * with the input mapper, this record carries a name and a parent section ID.
 */
package net.cydalio.json.mappers

import com.landerel.moshi.pristineModels.Value
import com.landerel.moshi.pristineModels.field

import net.cydalio.models.FormTemplateSectionRecord

class FormTemplateSectionRecordMapper: BaseProjectResourceMapper<FormTemplateSectionRecord>() {
    /**
     * Every model property must appear here as a named argument read through value.of on its
     * matching field.
     */
    override fun create(value: Value<FormTemplateSectionRecord>): FormTemplateSectionRecord {
        return FormTemplateSectionRecord(
            id = value.of(id),
            name = value.of(name),
            ordinal = value.of(ordinal),
            minValues = value.of(minValues),
            maxValues = value.of(maxValues),
            formTemplateSectionId = value.of(formTemplateSectionId),

            // Properties inherited from 'BaseProjectResourceMapper'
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

    val id = field(FormTemplateSectionRecord::id, "id")
    val name = field(FormTemplateSectionRecord::name, "name")
    val ordinal = field(FormTemplateSectionRecord::ordinal, "ordinal")
    val minValues = field(FormTemplateSectionRecord::minValues, "min_values")
    val maxValues = field(FormTemplateSectionRecord::maxValues, "max_values")
    /**
     * This field is private, so only create reads it, unlike the public fields above.
     */
    private val formTemplateSectionId = field(FormTemplateSectionRecord::formTemplateSectionId, "form_template_section_id")
}
