/*
 * Maps a JSON object to a FormSectionRecordInput: each property is bound to a JSON key through
 * field, and create reads every bound key from a parsed Value to build the model. The project,
 * user and timestamp fields come from BaseProjectResourceMapper, so a new key needs both a field
 * here and an argument in create.
 */
package net.cydalio.json.mappers

import com.landerel.moshi.pristineModels.Value
import com.landerel.moshi.pristineModels.field
import net.cydalio.models.FormSectionRecordInput

class FormSectionRecordInputMapper: BaseProjectResourceMapper<FormSectionRecordInput>() {

    /**
     * Private fields are read only by create; the public ones can also be referenced from outside
     * this mapper.
     */
    private val id = field(FormSectionRecordInput::id, "id")
    private val formSectionRecordId = field(FormSectionRecordInput::formSectionRecordId, "form_section_record_id")
    val ordinal = field(FormSectionRecordInput::ordinal, "ordinal")
    val minValues = field(FormSectionRecordInput::minValues, "min_values")
    val maxValues = field(FormSectionRecordInput::maxValues, "max_values")
    val kind = field(FormSectionRecordInput::kind, "kind")
    /**
     * The property formDataTypeId reads the JSON key "data_type_id", not "form_data_type_id".
     */
    val formDataTypeId = field(FormSectionRecordInput::formDataTypeId, "data_type_id")
    val entityType = field(FormSectionRecordInput::entityType, "entity_type")
    private val expression = field(FormSectionRecordInput::expression, "expression")
    private val summaryExpression = field(FormSectionRecordInput::summaryExpression, "summary_expression")
    val formTemplateSectionRecordInputId = field(FormSectionRecordInput::formTemplateSectionRecordInputId, "form_template_section_record_input_id")
    val defaultEntityId = field(FormSectionRecordInput::defaultEntityId, "default_entity_id")

    /**
     * Arguments are passed by name, so their order need not match the field declarations; both
     * user ids are converted with toLong before use.
     */
    override fun create(value: Value<FormSectionRecordInput>) = FormSectionRecordInput(
        id = value.of(id),
        ordinal = value.of(ordinal),
        minValues = value.of(minValues),
        maxValues = value.of(maxValues),
        kind = value.of(kind),
        formDataTypeId = value.of(formDataTypeId),
        entityType = value.of(entityType),
        formSectionRecordId = value.of(formSectionRecordId),
        formTemplateSectionRecordInputId = value.of(formTemplateSectionRecordInputId),
        defaultEntityId = value.of(defaultEntityId),
        expression = value.of(expression),
        summaryExpression = value.of(summaryExpression),
        projectId = value.of(projectId),
        creatorUserId = value.of(creatorUserId).toLong(),
        lastEditorUserId = value.of(lastEditorUserId).toLong(),
        createdAt = value.of(createdAt),
        updatedAt = value.of(updatedAt),
        deviceCreatedAt = value.of(deviceCreatedAt),
        deviceUpdatedAt = value.of(deviceUpdatedAt),
        deletedAt = value.of(deletedAt))
}
