package app.form.view

import app.canvas.widgets.StatusListener
import app.cydalio.view.FieldValue
import net.cydalio.app.features.user.project.forms.form.detail.lib.ModifiableEntity
import net.cydalio.models.FormDataTypeValue
import net.cydalio.models.lib.ProjectUserRole
import net.cydalio.models.lib.RecordInputValue
import java.lang.ref.WeakReference
import java.util.UUID

/** Edits of a form's record inputs, as the form screens request them (implemented by RecordInputPresenter). */
interface RecordInputListener {
    fun getSignatureCount(): Int
    fun getInvalidEntityCount(): Int
    fun getAttachmentCount(): Int
    fun saveInputValue(inputValueId: UUID, type: ModifiableEntity, resultListener: WeakReference<StatusListener>?)
    fun clearRecordValue(formSectionRecordId: UUID, formSectionRecordInput: UUID, formSectionRecordInputValue: UUID?)
    fun linkPlans(idOfPlansToLink: Set<UUID>, recordId: UUID, recordInputId: UUID)
    fun showSectionValidation(sectionId: UUID, sectionName: String, shouldHighlight: Boolean)
    fun setDataTypeValue(frId: UUID, fsriId: UUID, formDataTypeId: UUID, value: FieldValue<*>)
    fun removeDataTypeValue(recordId: UUID, formSectionRecordInputId: UUID, formDataTypeValueId: UUID)
    fun updatePlanLinks(idOfPlansToLink: Set<UUID>, idOfPlansToUnlink: Set<UUID>, recordInputId: UUID, recordValueId: UUID)
    fun inviteUser(email: String, withRole: ProjectUserRole?)
    fun resetRecordValue(recordId: UUID, recordInputId: UUID, recordValueId: UUID?)
    fun linkUsers(idOfUsersToLink: Set<Long>, recordId: UUID, recordInputId: UUID)
    fun attachFile(attachmentId: UUID, formSectionRecordId: UUID, formSectionRecordInput: UUID, formSectionRecordInputValue: UUID?)
    fun replaceDataTypeValue(fsriId: UUID, recordValueId: UUID, formDataTypeId: UUID, value: FieldValue<*>)
    fun replaceInputValueType(inputValueId: UUID, newDataTypeValueId: UUID)
    fun setDefaultSigner(recordId: UUID, recordInputId: UUID, recordValueId: UUID?, defaultSignerName: String?, defaultSignerDesignation: String?)
    fun setSigner(recordId: UUID, recordInputId: UUID, recordValueId: UUID?, signerName: String, signerDesignation: String?)
    fun addAttachment(inputValue: RecordInputValue.Attachment)
    fun clearSignature(formSectionRecordId: UUID, formSectionRecordInput: UUID, formSectionRecordInputValue: UUID?)
    fun removeAttachment(inputValue: RecordInputValue.Attachment)
    fun unlinkAttachment(inputValue: RecordInputValue.Attachment)
    fun clearUserLink(formSectionRecordId: UUID, formSectionRecordInput: UUID, formSectionRecordInputValue: UUID?)
    fun deleteRecordValue(recordValueId: UUID)
    fun clearDataTypeValue(formSectionRecordInputId: UUID, recordValueId: UUID, formDataTypeValueId: UUID)
    fun updateAttachment(inputValue: RecordInputValue.Attachment)
    fun setFormDataTypeValue(newValue: FieldValue<*>, formDataTypeValue: FormDataTypeValue, resultListenerWr: WeakReference<StatusListener>?)
    fun updateUserLinks(idOfUsersToLink: Set<Long>, idOfUsersToUnlink: Set<Long>, recordInputId: UUID, recordValueId: UUID)
}
