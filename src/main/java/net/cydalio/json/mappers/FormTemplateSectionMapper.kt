/*
 * Builds FormTemplateSection objects from parsed JSON. Each field call binds a section property to
 * its snake_case key, and create rebuilds the section by reading every declared field from the
 * Value. Fields shared with other project resources, such as projectId and the timestamps, are
 * inherited from BaseProjectResourceMapper rather than declared here.
 */
package net.cydalio.json.mappers

import com.landerel.moshi.pristineModels.Value
import com.landerel.moshi.pristineModels.field
import net.cydalio.models.FormTemplateSection

class FormTemplateSectionMapper : BaseProjectResourceMapper<FormTemplateSection>() {
    val id = field(FormTemplateSection::id, "id")
    val name = field(FormTemplateSection::name, "name")
    private val description = field(FormTemplateSection::description, "description")
    val ordinal = field(FormTemplateSection::ordinal, "ordinal")
    private val formTemplateId = field(FormTemplateSection::formTemplateId, "form_template_id")
    /**
     * Held under the shorter name summaryExp, read from the summary_expression key and passed to
     * the summaryExpression constructor parameter in create.
     */
    private val summaryExp = field(FormTemplateSection::summaryExpression

            , "summary_expression")

    override fun create(value: Value<FormTemplateSection>) = FormTemplateSection(
            id = value.of(id),
            name = value.of(name),
            description = value.of(description),
            ordinal = value.of(ordinal),
            formTemplateId = value.of(formTemplateId),
            summaryExpression = value.of(summaryExp),
            projectId = value.of(projectId),
            creatorUserId = value.of(creatorUserId),
            lastEditorUserId = value.of(lastEditorUserId),
            createdAt = value.of(createdAt),
            updatedAt = value.of(updatedAt),
            deviceCreatedAt = value.of(deviceCreatedAt),
            deviceUpdatedAt = value.of(deviceUpdatedAt),
            deletedAt = value.of(deletedAt))
}
