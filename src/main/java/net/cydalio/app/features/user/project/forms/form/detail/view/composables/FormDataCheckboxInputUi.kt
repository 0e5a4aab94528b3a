/*
 * Draws a form checkbox row, either alone or with a label and an editable multiline description,
 * and forwards user actions to callbacks instead of changing data itself. Both public composables
 * read title, required flag, attention flag, checkbox state and an update timestamp from their
 * model, then hand them to one private layout composable. Taps go through a local click handler
 * that checks the enabled flag: when disabled, only the disabled-interaction callback runs. The
 * plain checkbox variant also holds a local state that shows Loading from the tap until a new
 * model is passed in. Sample builders create fixture values with random ids and the current time.
 */
package net.cydalio.app.features.user.project.forms.form.detail.view.composables

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.material3.MaterialTheme
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.runtime.mutableStateOf
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.focus.FocusRequester
import androidx.compose.ui.platform.LocalFocusManager
import androidx.compose.ui.platform.testTag
import androidx.compose.ui.unit.dp

import java.util.UUID

import helpers.doIf
import app.compose.helpers.noRippleClickable
import app.fields.CheckboxInputViewModel
import app.fields.FormAction
import app.fields.FormItem
import app.ui.text.AttentionIcon
import app.ui.text.FwBasicTextField
import app.ui.text.RequirableLabel
import hints.EmptyTextField
import text.StringNormalizer

import net.cydalio.models.CheckboxState
import net.cydalio.models.FormDataType
import net.cydalio.models.FormDataTypeValue
import net.cydalio.models.lib.RecordInputValue

import org.joda.time.DateTime

/**
 * Shared layout. In compact mode the label and content column is left out and the checkbox group
 * is centred; otherwise the column takes all spare width, so the checkbox group sits at the
 * trailing edge. The timestamp, state and enabled flag are only passed on to InvalidEntityFilter.
 */
@Composable
private fun CheckboxAndTextInputUi(
    label: String,
    isMarkedAsRequired: Boolean,
    requiresAttention: Boolean,
    enabled: Boolean,
    checkboxState: FwCheckboxState,
    deviceUpdatedAt: Long,
    content: @Composable () -> Unit,
    onClick: () -> Unit,
    modifier: Modifier = Modifier,
    compact: Boolean = false,
) {
    // Horizontal padding is applied only when not compact; compact callers add their own padding
    // outside.
    Row(
        modifier = modifier
            .fillMaxWidth()
            .doIf(!compact) {
                padding(horizontal = 16.dp)
            },
        horizontalArrangement = if (compact) {
            Arrangement.Center
        } else {
            Arrangement.spacedBy(8.dp)
        },
        verticalAlignment = Alignment.Top
    ) {
        // The label test tag includes the label text, so two rows with different titles get
        // different tags.
        if (!compact) {
            Column(
                modifier = Modifier.weight(1f),
                verticalArrangement = Arrangement.spacedBy(4.dp),
                horizontalAlignment = Alignment.Start,
            ) {
                RequirableLabel(
                    text = label,
                    isRequired =
                        isMarkedAsRequired,
                    modifier = Modifier
                        .fillMaxWidth()
                        .testTag("CheckboxAndTextInputUi.RequirableLabel.${label}"),
                    maxLines = Int.MAX_VALUE,
                )
                content()
            }
        }

        // The whole checkbox group, attention icon included, is clickable and runs the same
        // onClick as InvalidEntityFilter.
        Row(
            modifier = Modifier.noRippleClickable(onClick),
            horizontalArrangement = Arrangement.spacedBy(8.dp),
            verticalAlignment = Alignment.CenterVertically,
        ) {
            InvalidEntityFilter(
                deviceUpdatedAt = deviceUpdatedAt,
                cbState = checkboxState,
                onClick = {
                    onClick()
                },
                enabled = enabled,
            )

            if (requiresAttention) {
                AttentionIcon()
            }
        }
    }
}

/**
 * Checkbox row with an editable description. All changes leave as FormAction values through
 * onCheckboxAndTextValueUpdate; the checkbox shown is read from the view model on each
 * recomposition, with no local override.
 */
@Composable
fun FormDataCheckboxAndTextInputUi(
    viewModel: CheckboxInputViewModel,
    enabled: Boolean,
    onDisabledInteraction: () -> Unit,
    onCheckboxAndTextValueUpdate: (FormAction) -> Unit,
    modifier: Modifier = Modifier,
) {
    // Both are remembered so focus handling and the focused flag survive recomposition while the
    // user types.
    val focusRequester = remember { FocusRequester() }
    val focused = remember { mutableStateOf(false) }

    // A null title becomes an empty label rather than failing.
    val labelText = viewModel.title ?: ""
    val isMarkedAsRequired = viewModel.isMarkedAsRequired
    val requiresAttention = viewModel.isRequiresAttention
    val checkboxState = viewModel.checkboxState.toFwCheckboxState()
    // Only the data type and section view models carry a value with an update time. The form input
    // and record view models pass 0L.
    val deviceUpdatedAt = when (viewModel) {
        is CheckboxInputViewModel.CheckboxDataTypeViewModel -> viewModel.checkBoxInputValue.formDataTypeValue.deviceUpdatedAt.millis
        is CheckboxInputViewModel.CheckboxSectionViewModel -> viewModel.checkBoxInputValue.formDataTypeValue.deviceUpdatedAt.millis
        is CheckboxInputViewModel.CheckboxFormInputViewModel -> 0L
        is CheckboxInputViewModel.CheckboxRecordViewModel -> 0L
    }

    // Sends a CheckBoxAction that carries the whole view model, leaving the caller to work out the
    // next state.
    fun handleCheckboxClick() {
        if (enabled) {
            onCheckboxAndTextValueUpdate(FormAction.CheckBoxAction(viewModel))
        } else {
            onDisabledInteraction()
        }
    }

    CheckboxAndTextInputUi(
        label = labelText,
        isMarkedAsRequired = isMarkedAsRequired,
        requiresAttention = requiresAttention,
        enabled = enabled,
        checkboxState = checkboxState,
        deviceUpdatedAt = deviceUpdatedAt,
        content = {
            FwBasicTextField(
                text = viewModel.description,
                maxLines = Int.MAX_VALUE,
                focusRequester = focusRequester,
                onValueAccepted = { _, _, onValueAccepted -> onValueAccepted.invoke() },
                hint = viewModel.hint.ifEmpty { EmptyTextField.value },
                textStyle = MaterialTheme.typography.bodyMedium.copy(
                    color = MaterialTheme.colorScheme.onSurface,
                ),
                onValueChange = { newValue ->
                    onCheckboxAndTextValueUpdate(
                        FormAction.DescriptionAction(
                            viewModel = viewModel,
                            newValue = StringNormalizer.nullIfEmpty(newValue),
                        ),
                    )
                },
                modifier = Modifier
                    .fillMaxWidth()
                    .noRippleClickable {
                    // A tap on an enabled field marks it focused; on a disabled field it only
                    // reports the disabled interaction. onFocusChanged below keeps the flag in
                    // step when focus moves in other ways.
                    if (enabled) {
                        focused.value = true
                    } else {
                        onDisabledInteraction()
                    }

                }
                    .testTag("CheckboxAndTextInputUi.FwBasicTextField.TextField"),
                onFocusChanged = {
                    focused.value = it
                },
                isFocused = focused.value,
                isMultiline = true,
            )
},
        onClick = { handleCheckboxClick() },
        modifier = modifier.testTag("CheckboxAndTextInput"),
    )
}

/**
 * Checkbox-only row. It takes a FormItem and reports a tap by passing back the same item, not a
 * new state.
 */
@Composable
fun FormDataCheckboxInputUi(
    viewModel: FormItem,
    enabled: Boolean,
    onDisabledInteraction: () -> Unit,
    onCheckboxValueUpdate: (FormItem) -> Unit,
    modifier: Modifier = Modifier,
    compact: Boolean = false,
) {
    val focusManager = LocalFocusManager.current

    // Keyed on viewModel, so a different item resets the shown state from its model. Until then,
    // the Loading state set on tap stays visible.
    val checkboxState =
        remember(viewModel) { mutableStateOf(viewModel.checkboxState.toFwCheckboxState()) }

    val labelText = viewModel.title ?: ""
    val isMarkedAsRequired = viewModel.isMarkedAsRequired
    val requiresAttention = viewModel.isRequiresAttention
    // Record items carry no value with an update time, so they pass 0L, as in the text variant.
    val deviceUpdatedAt = when (viewModel) {
        is FormItem.ValueFormItem -> viewModel.inputValue.formDataTypeValue.deviceUpdatedAt.millis
        is FormItem.RecordFormItem -> 0L
    }

    fun handleCheckboxClick() {
        if (enabled) {
            // Focus is cleared (forced) so an open text field elsewhere is closed before the
            // checkbox changes.
            focusManager.clearFocus(true)
            // Shows Loading at once. The state goes back to a model value only when a different
            // viewModel instance recomposes this function.
            checkboxState.value = FwCheckboxState.Loading
            onCheckboxValueUpdate(viewModel)
        } else {
            onDisabledInteraction()
        }
    }

    CheckboxAndTextInputUi(
        label = labelText,
        isMarkedAsRequired = isMarkedAsRequired,
        requiresAttention = requiresAttention,
        enabled = enabled,
        checkboxState = checkboxState.value,
        deviceUpdatedAt = deviceUpdatedAt,
        content = {},
        onClick = { handleCheckboxClick() },
        modifier = modifier
            .noRippleClickable { handleCheckboxClick() }
            .doIf(compact) {
                // Padding is added after the clickable modifier, so in compact mode the padded
                // area also responds to taps.
                padding(16.dp)
            }
            .testTag("CheckboxInput"),
        compact = compact,
    )
}

/**
 * Public entry point for a sample record value. Each call creates new random ids and the current
 * time, so two results differ.
 */
fun sampleRecordDataType(): RecordInputValue.DataType = createRecordDataType()

/**
 * The record's formDataTypeId and the one inside its FormDataTypeValue are separate random UUIDs.
 * The value is always ticked (YES).
 */
private fun createRecordDataType(): RecordInputValue.DataType {
    return RecordInputValue.DataType(
        id = UUID.randomUUID(),
        formDataTypeId = UUID.randomUUID(),
        recordId = UUID.randomUUID(),
        formDataTypeValue = FormDataTypeValue(
            formDataTypeId = UUID.randomUUID(),
            linearValue = null,
            checkboxState = CheckboxState.YES,
            textValue = null,
            color = null,
            signerName = null,
            photoId = null,
            displayText = null,
            dateValue = null,
            userId = UUID.randomUUID(),
            deviceValueId = UUID.randomUUID(),
            deviceId = 1L,
            deviceCreationSequence = 1L,
            fileId = null,
            drawingSheetId = null,
            clientTimeCreated = DateTime.now(),
            clientTimeUpdated = DateTime.now(),
            electronicString = null,
        ),
    )
}

/**
 * Public entry point for a sample checkbox data type with fresh ids and timestamps on each call.
 */
fun sampleFormDataType(): FormDataType = createFormDataType()

/**
 * Describes a checkbox field that is not required and whose default state is EMPTY, with fixed
 * title and placeholder text.
 */
private fun createFormDataType(): FormDataType {
    return FormDataType(
        id = UUID.randomUUID(),
        title = "Checkbox",
        placeholderText = "Placeholder",
        result = FormDataType.Kind.CHECKBOX,
        isMarkedAsRequired = false,
        deviceId = null,
        minimumValue = null,
        maximumValue = null,
        defaultCheckboxState = CheckboxState.EMPTY,
        displayUnitMeasurement = null,
        value = null,
        decimalPoints = null,
        description = null,
        formRevisionId = UUID.randomUUID(),
        deviceCreationSequence = 0,
        deviceUpdatedSequence = 0,
        attachedElectronicString = null,
        relatedFormDataTypeId = null,
        clientTimeCreated = DateTime.now(),
        clientTimeUpdated = DateTime.now(),
        signerName = null,
    )
}

/**
 * One-to-one mapping of the four model states. The when has no else branch, so any new
 * CheckboxState must be added here. Loading has no model state and is only set locally on tap.
 */
private fun CheckboxState.toFwCheckboxState(): FwCheckboxState {
    return when (this) {
        CheckboxState.EMPTY -> FwCheckboxState.Empty
        CheckboxState.YES -> FwCheckboxState.Yes
        CheckboxState.NO -> FwCheckboxState.No
        CheckboxState.NOT_APPLICABLE -> FwCheckboxState.NotApplicable
    }
}
