/*
 * Builds Form objects from a Value<Form> by pairing each Form property with a snake_case key and
 * reading those fields back in create. projectId, the creator and editor ids, the timestamps and
 * deletedAt are not declared here but inherited from BaseProjectResourceMapper, so create relies
 * on that base class.
 */
package net.cydalio.json.mappers

import com.landerel.moshi.pristineModels.Value
import com.landerel.moshi.pristineModels.field

import net.cydalio.models.Form

class FormMapper : BaseProjectResourceMapper<Form>() {

    private val id = field(Form::id, "id")
    private val sequenceNumber = field(Form::sequenceNumber, "sequence_number")
    private val checksum = field(Form::checksum, "checksum")
    private val formTemplateFormStatusId = field(
        Form::formTemplateFormStatusId,
        "form_template_form_status_id"
    )
    private val ownerUserId = field(Form::ownerUserId, "owner_user_id")
    private val startAt = field(Form::startAt, "start_at")
    private val endAt = field(Form::endAt, "end_at")
    private val dueDate = field(Form::dueDate, "due_date")
    private val viewEditPermissions = field(Form::viewEditPermissions, "view_edit_permissions")
    /**
     * The property named type is paired with the key form_type, so here the key does not match the
     * property name.
     */
    private val type = field(Form::type, "form_type")
    val name = field(Form::name, "name")
    val kind = field(Form::kind, "kind")
    val formTemplateId = field(Form::formTemplateId, "form_template_id")

    /**
     * Arguments are passed by position, so their order must match the Form constructor's
     * parameters; adding or moving a field means changing both.
     */
    override fun create(value:Value<Form>) = Form(
        value of id, value of name, value of sequenceNumber, value of kind, value of checksum,
        value of formTemplateId, value of formTemplateFormStatusId, value of projectId,
        (value of creatorUserId).toLong(), (value of lastEditorUserId).toLong(),
        (value of ownerUserId).toLong(), value of createdAt, value of updatedAt, value of deviceCreatedAt,
        value of deviceUpdatedAt, value of startAt, value of endAt, value of dueDate,
        value of viewEditPermissions, value of deletedAt, value of type
    )
}
