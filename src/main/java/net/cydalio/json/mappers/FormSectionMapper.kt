/*
 * Builds FormSection objects from a Value<FormSection> by pairing each section property with a
 * snake_case key and reading them back in create; the project, user and timestamp fields come from
 * BaseProjectResourceMapper.
 */
package net.cydalio.json.mappers

import com.landerel.moshi.pristineModels.Value
import com.landerel.moshi.pristineModels.field

import net.cydalio.models.FormSection

class FormSectionMapper : BaseProjectResourceMapper<FormSection>() {
    private val id = field(FormSection::id, "id")
    private val formId = field(FormSection::formId, "form_id")
    val name = field(FormSection::name, "name")
    private val description = field(FormSection::description, "description")
    val ordinal = field(FormSection::ordinal, "ordinal")
    val formTemplateSectionId = field(FormSection::formTemplateSectionId, "form_template_section_id")

    override fun create(value: Value<FormSection>): FormSection {
        // Arguments are positional, so this order must match the FormSection constructor; ordinal
        // is converted with toInt and the user ids with toLong before they are passed.
        return FormSection(
            value of id, value of name, value of description, (value of ordinal).toInt(),
            value of formId, value of formTemplateSectionId, value of projectId,
            (value of creatorUserId).toLong(), (value of lastEditorUserId).toLong(), value of createdAt, value of updatedAt,
            value of deviceCreatedAt, value of deviceUpdatedAt, value of deletedAt
        )
    }
}
