/*
 * Picks the composable that draws one form entry by checking the runtime type of item and
 * forwarding the shared handler, provider and flags to it. Input messages, FormItem, checkbox,
 * section and value messages each go to their own composable. Attachments get a label wrapper
 * whose content receives the section id and the record and value positions. The when takes the
 * first matching branch in order. Weather, error and any other item types draw nothing.
 */
package net.cydalio.app.features.user.project.forms.form.detail.view.composables

import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import app.fields.AttachmentInputValueViewModel
import app.fields.BaseMessage
import app.fields.CheckboxInputViewModel
import app.fields.FieldMessage
import app.fields.FormItem
import app.fields.FormSectionViewModel
import attachments.attachmentInputValueContent
import attachments.attachmentInputValueLabel
import evretor.FormBottomSheetDelegateProvider
import evretor.FormDataTypeUpdateHandler
import java.util.UUID

/**
 * sectionId, recordIndex and valueIndex are read only by the attachment branch, and onValueChange
 * only by the value-message branch. The modifier reaches only the input-message and checkbox
 * branches; the other branches ignore these parameters.
 */
@Composable
fun FormInputValue(
    sectionId: UUID,
    item: BaseMessage,
    formDataTypeUpdateHandler: FormDataTypeUpdateHandler,
    formBottomSheetDelegateProvider: FormBottomSheetDelegateProvider,
    enabled: Boolean,
    recordIndex: Int,
    valueIndex: Int,
    onDisabledInteraction: () -> Unit,
    modifier: Modifier = Modifier,
    onValueChange: (Int) -> Unit = {},
    isReadOnly: Boolean = false
) {
    when (item) {
        is FieldMessage.InputMessage -> {
            FormDataTypeInput(
                item,
                enabled,
                formDataTypeUpdateHandler,
                formBottomSheetDelegateProvider,
                onDisabledInteraction,
                modifier,
                isReadOnly
            )
        }

        is FormItem -> {
            // FormItem changes go through onCheckboxInputValueUpdate from the handler. The
            // caller's modifier is not passed, so it has no effect on this branch.
            FormItemInput(
                item = item,
                enabled = enabled,
                onDisabledInteraction = onDisabledInteraction,
                onValuesUpdate = formDataTypeUpdateHandler.onCheckboxInputValueUpdate,
                isReadOnly = isReadOnly
            )
        }

        is CheckboxInputViewModel -> {
            // Checkbox changes go through onCheckboxOrTextInputValueUpdate, a different handler
            // callback from the FormItem branch, and isReadOnly is not passed here.
            CheckboxInput(
                item = item,
                enabled = enabled,
                onDisabledInteraction = onDisabledInteraction,
                onValueChanged = formDataTypeUpdateHandler.onCheckboxOrTextInputValueUpdate,
                modifier = modifier
            )
        }

        is FormSectionViewModel -> {
            // Sections receive the bottom-sheet provider but neither the update handler nor the
            // modifier.
            FormSectionItem(
                item = item,
                enabled = enabled,
                onDisabledInteraction = onDisabledInteraction,
                formBottomSheetDelegateProvider = formBottomSheetDelegateProvider,
                isReadOnly = isReadOnly
            )
        }

        is FieldMessage.ValueMessage -> {
            // Value messages get neither enabled nor onDisabledInteraction. Their changes come
            // back only through onValueChange, which does nothing unless the caller supplies one.
            ValueMessageInput(item, onValueChange = onValueChange, isReadOnly = isReadOnly)
        }

        is AttachmentInputValueViewModel -> {
            // The label gets the title, the minimum and current attachment counts, and the
            // required and attention flags. The content lambda carries the record input, value id,
            // media, files, edit permissions and handler, together with this call's section id and
            // indexes.
            attachmentInputValueLabel(
                label = item.title,
                minCount = item.minCount,
                attachmentCount = item.attachmentCount,
                isMarkedAsRequired = item.isMarkedAsRequired,
                isRequiresAttention = item.isRequiresAttention,
                content = {
                    attachmentInputValueContent(
                        sectionId = sectionId,
                        recordInput = item.recordInput,
                        recordValueId = item.recordValueId,
                        recordIndex = recordIndex,
                        valueIndex = valueIndex,
                        medias = item.medias,
                        files = item.files,
                        formDataTypeUpdateHandler = formDataTypeUpdateHandler,
                        isCanEdit = item.isCanEdit,
                        canAddAttachment = item.canAddAttachment,
                        isRequiresAttention = item.isRequiresAttention,
                    )
                }
            )
        }

        is FieldMessage.WeatherInputMessage -> {
            //no message for the weather input
        }

        is FieldMessage.ErrorMessage -> {
        }

        else -> {
        }
    }
}
