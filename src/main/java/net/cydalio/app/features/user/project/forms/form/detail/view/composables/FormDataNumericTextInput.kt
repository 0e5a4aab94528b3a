/*
 * Shows a numeric form field as an inline text field and sends committed edits back to the caller.
 * The item's data kind chooses a LONG or decimal keyboard and test tag. Each typed change is
 * confirmed only when the caller's validator accepts it. Committed text goes through
 * StringNormalizer.nullIfEmpty before it is sent with the item. A helper fills the value and the
 * unit into a string resource, and both the placeholder and the displayed text use it.
 */
package net.cydalio.app.features.user.project.forms.form.detail.view.composables

import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.testTag
import androidx.compose.ui.text.input.KeyboardType
import app.fields.FieldMessage
import app.compose.helpers.stringResource
import net.cydalio.app.R
import net.cydalio.models.FormDataType
import strings.emptyString
import text.orDefault
import text.StringNormalizer
import app.ui.text.InlineTextField

@Composable
internal fun FormDataNumericTextInput(
    item: FieldMessage.InputMessage,
    onInputValueUpdate: (FieldMessage.InputMessage, String?) -> Unit,
    isValidNumericValueOrUnchanged: (FormDataType.Kind, String, String) -> Boolean,
    onDisabledInteraction: () -> Unit,
    enabled: Boolean,
    modifier: Modifier = Modifier,
    readOnly: Boolean = false
) {
    // Any kind other than LONG counts as decimal, so the tag becomes either "LONG.InlineTextField"
    // or "DECIMAL.InlineTextField".
    val isLong = item.dataType.kind == FormDataType.Kind.LONG

    val testTag = buildString {
        if (isLong) append("LONG") else append("DECIMAL")
        append(".InlineTextField")
    }

    val title = item.title.orDefault("-")
    val value = item.value.orDefault("")
    // The hint fills the unit slot next to an empty value, and the result is trimmed.
    val placeholder = emptyString().getValueStringWithUnit(item.hint)
    val keyboardType = if (isLong) KeyboardType.Number else KeyboardType.Decimal

    // Both callback lambdas are remembered, keyed on the item and the caller's function, so they
    // are rebuilt only when one of those changes.
    InlineTextField(
        label = title,
        value = value,
        hint = placeholder,
        modifier = modifier.testTag(testTag),
        required = item.isMarkedAsRequired,
        showAttention = item.isRequiresAttention,
        enabled = enabled && !readOnly,
        keyboardType = keyboardType,
        commitChanges = remember(item, onInputValueUpdate) {
            { newValue: String ->
                onInputValueUpdate(item, StringNormalizer.nullIfEmpty(newValue))
                Unit
            }
        },
        visualTransformation = { it.getValueStringWithUnit(item.unit) },
        onDisabledClick = onDisabledInteraction,
        onValueChangeAccepted = remember(item, isValidNumericValueOrUnchanged) {
            { oldValue: String, newValue: String, onValidValue: () -> Unit ->
                if (isValidNumericValueOrUnchanged(item.dataType.kind, oldValue, newValue)) {
                    // This is the only path that calls onValidValue; a rejected change is never
                    // confirmed here.
                    onValidValue()
                }
            }
        }
    )
}

/**
 * Fills the receiver and the unit into fw_value_with_unit, with a null becoming empty, and trims
 * the result so that a missing part leaves no whitespace at either end.
 */
@Composable
fun String?.getValueStringWithUnit(unit: String?) =
    stringResource(
        R.string.fw_value_with_unit, this.orDefault(""),
        unit.orDefault("")
    ).trim()
