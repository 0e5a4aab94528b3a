/*
 * Maps a form template's form status between JSON and the FormTemplateFormStatus model. Each field
 * call pairs a model property with its JSON key. create reads those fields and the inherited
 * project-resource fields out of a Value to build one status with its name, ordinal, editability,
 * owner, template and two role properties.
 */
package net.cydalio.json.mappers

import com.landerel.moshi.pristineModels.Value
import com.landerel.moshi.pristineModels.field
import net.cydalio.models.FormTemplateFormStatus

internal class FormTemplateFormStatusMapper : BaseProjectResourceMapper<FormTemplateFormStatus>() {

    private val id = field(FormTemplateFormStatus::id, "id")
    private val name = field(FormTemplateFormStatus::name, "name")
    private val ordinal = field(FormTemplateFormStatus::ordinal, "ordinal")
    private val isEditable = field(FormTemplateFormStatus::isEditable, "is_editable")
    private val ownerUserId = field(FormTemplateFormStatus::ownerUserId, "owner_user_id")
    private val formTemplateId = field(FormTemplateFormStatus::formTemplateId, "form_template_id")
    /**
     * The two role properties use JSON keys that do not follow their names:
     * roleToBringFormIntoStatus is read from required_role_in and roleToTakeFormOutOfStatus from
     * required_role_out. A search for the property name will not find the key.
     */
    private val roleToBringFormIntoStatus = field(
            FormTemplateFormStatus::roleToBringFormIntoStatus, "required_role_in")
    private val roleToTakeFormOutOfStatus = field(
            FormTemplateFormStatus::roleToTakeFormOutOfStatus, "required_role_out")

    /**
     * Named arguments keep each value bound to the right constructor parameter, although the order
     * here differs from the order of the declarations above.
     */
    override fun create(value: Value<FormTemplateFormStatus>): FormTemplateFormStatus {
        return FormTemplateFormStatus(
                id = value.of(id),
                name = value.of(name),
                ordinal = value.of(ordinal),
                isEditable = value.of(isEditable),
                roleToBringFormIntoStatus = value.of(roleToBringFormIntoStatus),
                roleToTakeFormOutOfStatus = value.of(roleToTakeFormOutOfStatus),
                ownerUserId = value.of(ownerUserId),
                formTemplateId = value.of(formTemplateId),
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
