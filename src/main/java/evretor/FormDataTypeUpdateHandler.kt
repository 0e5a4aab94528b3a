/*
 * Groups the callbacks a form view calls when record values change. They cover creating and
 * deleting section values, updating text, date, date-time and checkbox inputs, and adding, opening
 * or deleting attachments.
 */
package evretor

import app.fields.FieldMessage
import app.fields.FormAction
import app.fields.FormItem
import net.cydalio.app.features.user.project.forms.form.detail.lib.ModifiableEntity
import net.cydalio.app.features.user.project.forms.form.detail.view.FormNewAttachmentActionType
import net.cydalio.models.FormDataType
import net.cydalio.models.FormSectionRecordInput
import net.cydalio.models.lib.RecordInputValue
import org.joda.time.DateTime
import org.joda.time.LocalDate
import app.records.RecordValueItem
import java.util.UUID

/**
 * Holding the handlers as lambdas in one data class lets a caller supply them all together. Every
 * lambda returns Unit except isValidNumericValueOrUnchanged.
 */
data class FormDataTypeUpdateHandler(
    val onFormRecordValueCreate: (data: RecordValueItem.SectionItem) -> Unit,
    val onFormRecordValueDelete: (recordValueId: UUID) -> Unit,
    val onTextInputValueUpdate: (inputMessage: FieldMessage.InputMessage, newText: String) -> Unit,
    val isValidNumericValueOrUnchanged: (inputKind: FormDataType.Kind, newText: String, inputText: String) -> Boolean,
    val onDateInputValueUpdate: (inputMessage: FieldMessage.InputMessage, localDate: LocalDate) -> Unit,
    val onDateTimeInputValueUpdate: (inputMessage: FieldMessage.InputMessage, dateTime: DateTime?) -> Unit,
    val onCheckboxInputValueUpdate: (valueWithMetadata: FormItem) -> Unit,
    val onCheckboxOrTextInputValueUpdate: (formAction: FormAction) -> Unit,
    val onAddAttachmentOptionSelected: (parentRecordItemId: UUID, sectionRecordInput: FormSectionRecordInput, sectionRecordValueId: UUID, optionType: FormNewAttachmentActionType) -> Unit,
    val onClickAddAttachment: (hasPlan: Boolean) -> Unit,
    val onClickAttachment: (formAttachment: RecordInputValue.Attachment) -> Unit,
    val onClickDeleteAttachment: (parentRecordItemId: UUID, item: ModifiableEntity) -> Unit
)
