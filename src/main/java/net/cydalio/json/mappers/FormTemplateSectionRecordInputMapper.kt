/*
 * Converts parsed JSON into a FormTemplateSectionRecordInput. Each field(...) declaration pairs a
 * model property with its snake_case JSON key, and create rebuilds the model by reading every one
 * of those fields from the Value it receives. The project, user and timestamp fields are not
 * declared here but are read by name from BaseProjectResourceMapper. Adding a model property needs
 * both a field declaration and a matching argument in create.
 */
package net.cydalio.json.mappers

import com.landerel.moshi.pristineModels.Value
import com.landerel.moshi.pristineModels.field

import net.cydalio.models.FormTemplateSectionRecordInput

class FormTemplateSectionRecordInputMapper: BaseProjectResourceMapper<FormTemplateSectionRecordInput>() {
    /**
     * Named arguments bind each value to its constructor parameter by name, so this argument order
     * can differ from the declaration order of the fields below.
     */
    override fun create(value: Value<FormTemplateSectionRecordInput>): FormTemplateSectionRecordInput {
        return FormTemplateSectionRecordInput(
            id = value.of(id),
            ordinal = value.of(ordinal),
            minValues = value.of(minValues),
            maxValues = value.of(maxValues),
            kind = value.of(kind),
            formDataTypeId = value.of(formDataTypeId),
            entityType = value.of(entityType),
            expression = value.of(expression),
            summaryExpression = value.of(summaryExpression),
            formTemplateSectionRecordId = value.of(formTemplateSectionRecordId),
            defaultEntityId = value.of(defaultEntityId),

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

    val id = field(FormTemplateSectionRecordInput::id, "id")
    val ordinal = field(FormTemplateSectionRecordInput::ordinal, "ordinal")
    val minValues = field(FormTemplateSectionRecordInput::minValues, "min_values")
    val maxValues = field(FormTemplateSectionRecordInput::maxValues, "max_values")
    val kind = field(FormTemplateSectionRecordInput::kind, "kind")
    /**
     * The JSON key "data_type_id" does not follow the property name, so renaming either side must
     * keep this pairing.
     */
    val formDataTypeId = field(FormTemplateSectionRecordInput::formDataTypeId, "data_type_id")
    /**
     * Private fields are read only by create, while the public ones can also be referenced from
     * outside this class.
     */
    private val defaultEntityId = field(FormTemplateSectionRecordInput::defaultEntityId, "default_entity_id")
    val entityType = field(FormTemplateSectionRecordInput::entityType, "entity_type")
    private val expression = field(FormTemplateSectionRecordInput::expression, "expression")
    private val summaryExpression = field(FormTemplateSectionRecordInput::summaryExpression, "summary_expression")
    private val formTemplateSectionRecordId = field(FormTemplateSectionRecordInput::formTemplateSectionRecordId, "form_template_section_record_id")
}
