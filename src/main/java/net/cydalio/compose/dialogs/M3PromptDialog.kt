/*
 * Shows a Material 3 alert dialog with one single-line text field and confirm and cancel buttons,
 * and hands the entered text to the caller. Each edit passes through validateInput, which sets a
 * shared TextInputState. That state enables the confirm button and decides whether the keyboard
 * Done action works. Confirming, pressing Done and dismissing all end in the same reset, which
 * clears the text and sets the state back to Default, so the next showing starts empty. The field
 * asks for focus once, when it is first composed.
 */
package net.cydalio.compose.dialogs

import androidx.compose.foundation.BorderStroke
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.text.KeyboardActionScope
import androidx.compose.foundation.text.KeyboardActions
import androidx.compose.foundation.text.KeyboardOptions
import androidx.compose.material3.AlertDialog
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.material3.TextField
import androidx.compose.material3.TextFieldDefaults
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.drawWithContent
import androidx.compose.ui.draw.shadow
import androidx.compose.ui.focus.FocusRequester
import androidx.compose.ui.focus.focusRequester
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.platform.testTag
import androidx.compose.ui.text.input.ImeAction
import androidx.compose.ui.text.input.TextFieldValue
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp

@Composable
fun M3PromptDialog(
    dialogName: String,
    onDismiss: () -> Unit,
    confirmationText: String,
    cancelText: String,
    modifier: Modifier = Modifier,
    inputMaxTextLength: Int = 255,
    placeholder: String? = null,
    keyboardOptions: KeyboardOptions = KeyboardOptions.Default,
    onConfirm: (String) -> Unit = {},
    isValidInput: (String?) -> Boolean = { !it.isNullOrBlank() },
    isErrorInput: (String?) -> Boolean = { false },
    isValidationEnabled: Boolean = true
) {
    // Holds the validation result. The confirm button, its label and the text field all read it,
    // so each of them recomposes when an edit changes it.
    val inputState = remember { mutableStateOf(TextInputState.Default) }
    var textFieldValue by remember { mutableStateOf(TextFieldValue("")) }
    val focusRequester = remember { FocusRequester() }

    // Runs the caller's onDismiss first, then clears the text and the state. It serves outside
    // taps, the back press and the cancel button, and it also runs after every confirm.
    val onDismissReset: () -> Unit = remember(onDismiss) {
        {
            onDismiss()
            textFieldValue = TextFieldValue("")
            inputState.writeInputState(newInputState = TextInputState.Default)
        }
    }

    // textFieldValue is read through its delegate when the lambda runs, not when the lambda is
    // created, so onConfirm gets the text as it stands at that moment. onConfirm always runs
    // before onDismiss.
    val onDoneOrConfirm: () -> Unit = remember(onConfirm, onDismissReset) {
        {
            onConfirm(textFieldValue.text)
            onDismissReset()
        }
    }

    AlertDialog(
        onDismissRequest = onDismissReset,
        confirmButton = {
            TextButton(
                onClick = onDoneOrConfirm,
                enabled = inputState.readInputState().isValid
            ) {
                ConfirmButtonLabel(confirmationText, inputState)
            }
        },
        dismissButton = {
            TextButton(
                onClick = onDismissReset
            ) {
                DismissButtonLabel(cancelText)
            }
        },
        title = {
            Text(
                text = dialogName,
                color = MaterialTheme.colorScheme.onSurface,
                style = MaterialTheme.typography.titleMedium
            )
        },
        text = {
            val updateInputText: (TextFieldValue) -> Unit = remember(
                isValidInput,
                inputMaxTextLength,
                isErrorInput,
                isValidationEnabled
            ) {
                { newTextFieldValue ->
                    textFieldValue = newTextFieldValue
                    // Without validation every input counts as valid
                    inputState.writeInputState(
                        newInputState = if (isValidationEnabled) {
                            // With the default rules and a maximum of 255, "" gives Default and
                            // "abc" gives Valid, so the confirm button turns on at the first
                            // non-blank character.
                            newTextFieldValue.validateInput(
                                isValidInput = isValidInput,
                                inputMaxTextLength = inputMaxTextLength,
                                isErrorInput = isErrorInput
                            )
                        } else {
                            TextInputState.Valid
                        }
                    )
                }
            }

            TextInput(
                value = textFieldValue,
                placeholder = placeholder,
                maxLength = inputMaxTextLength,
                requester = focusRequester,
                onDone = onDoneOrConfirm,
                keyboardOptions = keyboardOptions,
                onValueChange = updateInputText,
                state = inputState.readInputState()
            )
        },
        containerColor = MaterialTheme.colorScheme.surface,
        shape = MaterialTheme.shapes.extraSmall,
        modifier = modifier
            .shadow(10.dp)
            .testTag("M3PromptDialog")
            .focusRequester(focusRequester)
    )
}

/**
 * These are thin accessors over the state's value. Reading the value inside a composable
 * subscribes that composable to later writes.
 */
private fun MutableState<TextInputState>.readInputState(): TextInputState = value

private fun MutableState<TextInputState>.writeInputState(newInputState: TextInputState) {
    value = newInputState
}

@Composable
private fun TextInput(
    value: TextFieldValue,
    placeholder: String?,
    maxLength: Int,
    requester: FocusRequester,
    onDone: () -> Unit,
    keyboardOptions: KeyboardOptions = KeyboardOptions.Default,
    onValueChange: (TextFieldValue) -> Unit = {},
    state: TextInputState = TextInputState.Default
) {
    // The visible underline comes from drawUnderline, because every indicator colour set below is
    // transparent.
    val textFieldModifier = Modifier
        .fillMaxWidth()
        .focusRequester(requester)
        .drawUnderline(MaterialTheme.colorScheme.onSurfaceVariant)
        .testTag("promptDialogText")

    // The counter shows the length against maxLength, but nothing here cuts the text at that
    // length. For example, 300 characters show as "300 / 255".
    TextField(
        value = value,
        onValueChange = onValueChange,
        modifier = textFieldModifier,
        placeholder = {
            if (placeholder != null) {
                // The placeholder slot emits nothing when placeholder is null.
                Text(
                    text = placeholder,
                    color = MaterialTheme.colorScheme.onSurfaceVariant
                )
            }
        },
        colors = TextFieldDefaults.colors().copy(
            focusedContainerColor = MaterialTheme.colorScheme.surface,
            unfocusedContainerColor = MaterialTheme.colorScheme.surface,
            disabledContainerColor = MaterialTheme.colorScheme.surface,
            errorContainerColor = MaterialTheme.colorScheme.surface,
            errorCursorColor = MaterialTheme.colorScheme.primary,
            focusedIndicatorColor = Color.Transparent,
            unfocusedIndicatorColor = Color.Transparent,
            disabledIndicatorColor = Color.Transparent,
            errorIndicatorColor = Color.Transparent,
            errorSupportingTextColor = MaterialTheme.colorScheme.error
        ),
        singleLine = true,
        supportingText = {
            Text(
                text = "${value.text.length} / $maxLength",
                modifier = Modifier.fillMaxWidth(),
                textAlign = TextAlign.End,
                style = MaterialTheme.typography.bodySmall
            )
        },
        isError = state.isError,
        keyboardOptions = keyboardOptions.copy(imeAction = ImeAction.Done),
        keyboardActions = KeyboardActions(
            onDone = if (state.isValid) {
                // Done has an action only while the state is Valid, matching the enabled confirm
                // button; otherwise it gets null. imeAction is forced to Done whatever
                // keyboardOptions asked for.
                remember<KeyboardActionScope.() -> Unit>(onDone) { { onDone() } }
            } else {
                null
            }
        )
    )

    // Keyed on Unit, the effect requests focus only once, after the field enters composition, and
    // not on later recompositions.
    LaunchedEffect(key1 = Unit) {
        requester.requestFocus()
    }
}

private fun TextFieldValue.validateInput(
    isValidInput: (String?) -> Boolean,
    inputMaxTextLength: Int,
    isErrorInput: (String?) -> Boolean
): TextInputState {
    // The order of checks matters. A text that passes isValidInput is Valid even when it is longer
    // than inputMaxTextLength. Otherwise it is Default only while it is shorter than the maximum
    // and not flagged by isErrorInput, and Error in every other case. With the defaults and a
    // maximum of 255, a blank text of 255 spaces gives Error, while an empty text gives Default.
    return when {
        isValidInput(text) -> TextInputState.Valid
        text.length < inputMaxTextLength && !isErrorInput(text) -> TextInputState.Default
        else -> TextInputState.Error
    }
}

private fun Modifier.drawUnderline(color: Color): Modifier {
    val strokeWidth = 1.dp

    return this.drawWithContent {
        // The line is drawn after the content, so it lies on top of the field.
        drawContent()
        val horizontalGap = strokeWidth / 2f

        // The line spans the full width at height / 1.4, less half the stroke. For a 140 px tall
        // field at 1 px per dp, y = 100 − 0.5 = 99.5.
        drawLine(
            brush = BorderStroke(strokeWidth, color).brush,
            start = Offset(
                x = 0f,
                y = (size.height / 1.4f) - horizontalGap.toPx()
            ),
            end = Offset(
                x = size.width,
                y = (size.height / 1.4f) - horizontalGap.toPx()
            ),
            strokeWidth = strokeWidth.toPx()
        )
    }
}

/**
 * The confirm label is drawn in the primary colour once the text is valid, dimmed before that.
 */
@Composable
private fun ConfirmButtonLabel(text: String, inputState: MutableState<TextInputState>) {
    // The label reads the shared state itself, so its colour follows each edit without the caller
    // passing the validity in.
    Text(
        text = text,
        color = if (inputState.readInputState().isValid) MaterialTheme.colorScheme.primary
        else MaterialTheme.colorScheme.onSurface.copy(alpha = 0.38f)
    )
}

@Composable
private fun DismissButtonLabel(text: String) {
    // The cancel label always uses the primary colour, because dismissing is allowed in every
    // state.
    Text(text = text, color = MaterialTheme.colorScheme.primary)
}
