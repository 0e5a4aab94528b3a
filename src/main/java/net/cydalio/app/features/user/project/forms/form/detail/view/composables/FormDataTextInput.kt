/*
 * Renders a form field whose value is free text, as either a single-line field or a multi-line
 * field depending on whether the data type is BIG_TEXT. FormDataTextInput draws the inline field
 * through FwBasicTextField and sends each edit to onInputValueUpdate after passing it through
 * TextHelper.nullIfEmpty. In compact mode a big-text field is disabled inline and a tap opens a
 * modal bottom sheet instead. The showSheet flag ties the two together: the tap sets it, the sheet
 * is composed only while it is true, and confirming or dismissing the sheet clears it.
 */
package net.cydalio.app.features.user.project.forms.form.detail.view.composables

import androidx.compose.material3.rememberModalBottomSheetState
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalFocusManager
import androidx.compose.ui.platform.testTag
import androidx.compose.ui.unit.dp
import app.bottomsheet.ModalSheetHost
import app.fields.FieldMessage
import helpers.doIf
import app.compose.helpers.noRippleClickable
import kotlinx.coroutines.launch
import net.cydalio.models.FormDataType
import text.StringNormalizer
import app.ui.text.FwBasicTextField
import app.util.TextHelper

@Composable
fun FormDataTextInput(
    item: FieldMessage.InputMessage,
    onInputValueUpdate: (FieldMessage.InputMessage, String?) -> Unit,
    onDisabledInteraction: () -> Unit,
    modifier: Modifier = Modifier,
    enabled: Boolean = true,
    compact: Boolean = false,
) {
    val type = item.dataType.kind
    val isBigText = type == FormDataType.Kind.BIG_TEXT
    // Any kind other than BIG_TEXT is tagged SMALL_TEXT, so the test tag becomes
    // "BIG_TEXT.InlineTextField" or "SMALL_TEXT.InlineTextField".
    val typeLabel = if (isBigText) "BIG_TEXT" else "SMALL_TEXT"

    val showSheet = remember { mutableStateOf(false) }
    val scope = rememberCoroutineScope()
    val sheetState = rememberModalBottomSheetState(skipPartiallyExpanded = true)
    val focusManager = LocalFocusManager.current

    fun hideSheet() {
        scope.launch { sheetState.hide() }
            .invokeOnCompletion { if (!sheetState.isVisible) showSheet.writeFlag(false) }
    }

    fun onTextChanged(it: String) {
        onInputValueUpdate(item, TextHelper.nullIfEmpty(it))
    }

    val label = StringNormalizer.normalize(item.title, "-")
    val value = StringNormalizer.normalize(item.value, "")
    val hint = StringNormalizer.normalize(item.hint, StringNormalizer.defaultPlaceholder())
    val isRequired = item.isMarkedAsRequired
    val isError = item.isRequiresAttention
    // A compact big-text field cannot be typed into inline; its edits go through the sheet that
    // the tap modifier opens.
    val isEnabled = if (compact && isBigText) false else enabled
    val singleLine = !isBigText
    // Int.MAX_VALUE places no limit on the line count of big text.
    val maxLines = if (isBigText) Int.MAX_VALUE else 1
    val minHeight = if (isBigText && compact) 140.dp else 0.dp
    // Compact big-text fields are edited in a bottom sheet instead of inline.
    val compactInlineTapModifier = modifier
        .doIf(compact && isBigText) {
            noRippleClickable {
                // The inline field loses focus before the sheet opens, so the two are not edited
                // at once.
                focusManager.clearFocus(true)
                showSheet.writeFlag(true)
            }
        }
        .testTag("$typeLabel.InlineTextField")

    FwBasicTextField.textInput(
        label = label,
        value = value,
        placeholder = hint,
        onValueChange = ::onTextChanged,
        modifier = compactInlineTapModifier,
        enabled = isEnabled,
        isRequired = isRequired,
        isError = isError,
        showLabel = true,
        singleLine = singleLine,
        compact = compact,
        maxLines = maxLines,
        minHeight = minHeight,
        onDisabledInteraction = onDisabledInteraction,
    )

    val closeSheet = {
        hideSheet()
    }

    // The sheet's text is compared with the raw item.value, not the normalized one. For example, a
    // null value with "" returned still differs and is reported.
    val sheetValueChanged = { value: String ->
        if (value != item.value) {
            onInputValueUpdate(item, TextHelper.nullIfEmpty(value))
        }
    }

    if (showSheet.readFlag()) {
        ModalSheetHost.show(
            sheetState = sheetState,
            value = StringNormalizer.normalize(item.value, ""),
            hint = item.hint,
            enabled = enabled,
            onConfirm = { updated ->
                sheetValueChanged(updated)
                closeSheet()
            },
            onDismiss = { updated ->
                sheetValueChanged(updated)
                showSheet.writeFlag(false)
            },
        )
    }
}

/**
 * The read and write helpers wrap the Boolean state's value.
 */
private fun MutableState<Boolean>.readFlag(): Boolean = value

private fun MutableState<Boolean>.writeFlag(value: Boolean) {
    this.value = value
}
