/*
 * Chooses which input composable renders a form field, based first on whether its data type is
 * strict and then on its kind. Strict types always go to strictInput, whatever their kind.
 * Non-strict types are dispatched by kind to text, numeric, date or date-time inputs. Each input
 * is wired to the matching callback on FormDataTypeUpdateHandler. Modifier, enabled, compact and
 * the disabled-interaction callback are passed through unchanged.
 */
package net.cydalio.app.features.user.project.forms.form.detail.view.composables

import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import app.fields.FieldMessage
import evretor.FormBottomSheetDelegateProvider
import evretor.FormDataTypeUpdateHandler
import net.cydalio.models.FormDataType

@Composable
fun FormDataTypeInput(
    item: FieldMessage.InputMessage,
    enabled: Boolean,
    formDataTypeUpdateHandler: FormDataTypeUpdateHandler,
    formBottomSheetDelegateProvider: FormBottomSheetDelegateProvider,
    onDisabledInteraction: () -> Unit,
    modifier: Modifier = Modifier,
    compact: Boolean = false,
) {
    // Only strict types receive the bottom sheet delegate provider; the non-strict inputs below
    // never see it.
    val isStrict = item.dataType.isStrict
    if (isStrict) {
        strictInput(
            item = item,
            enabled = enabled,
            onDisabledInteraction = onDisabledInteraction,
            formBottomSheetDelegateProvider = formBottomSheetDelegateProvider,
            modifier = modifier,
            compact = compact,
        )
    }
    // This check is the exact opposite of the one above, so exactly one of the two branches
    // renders.
    if (!isStrict) {
        when (item.dataType.kind) {
            // Small and big text share one composable, which tells the two apart by kind.
            FormDataType.Kind.SMALL_TEXT, FormDataType.Kind.BIG_TEXT -> {
                FormDataTextInput(
                    item = item,
                    onInputValueUpdate = formDataTypeUpdateHandler.onTextInputValueUpdate,
                    onDisabledInteraction = onDisabledInteraction,
                    modifier = modifier,
                    enabled = enabled,
                    compact = compact,
                )
            }

            // Long and decimal values report edits through the same text callback as plain text,
            // and also take the handler's numeric check.
            FormDataType.Kind.LONG, FormDataType.Kind.DECIMAL -> {
                formDataNumericTextInput(
                    item = item,
                    onInputValueUpdate = formDataTypeUpdateHandler.onTextInputValueUpdate,
                    isValidNumericValueOrUnchanged = formDataTypeUpdateHandler.isValidNumericValueOrUnchanged,
                    onDisabledInteraction = onDisabledInteraction,
                    enabled = enabled,
                    modifier = modifier,
                    compact = compact,
                )
            }

            // Dates and date-times use separate composables, each with its own update callback on
            // the handler.
            FormDataType.Kind.DATE -> {
                FormDataDateInput(
                    item = item,
                    enabled = enabled,
                    onInputValueUpdate = formDataTypeUpdateHandler.onDateInputValueUpdate,
                    onDisabledInteraction = onDisabledInteraction,
                    modifier = modifier,
                    compact = compact,
                )
            }

            FormDataType.Kind.DATETIME -> {
                dateTimeInput(
                    item = item,
                    enabled = enabled,
                    onInputValueUpdate = formDataTypeUpdateHandler.onDateTimeInputValueUpdate,
                    onDisabledInteraction = onDisabledInteraction,
                    modifier = modifier,
                    compact = compact,
                )
            }

            // Checkbox, unknown and any other kinds draw nothing from this function.
            FormDataType.Kind.CHECKBOX -> {
            }

            FormDataType.Kind.UNKNOWN -> {
            }

            else -> {
            }
        }
    }
}
