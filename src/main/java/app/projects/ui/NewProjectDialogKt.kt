/*
 * Shows a modal dialog that asks for a project name and an optional project code, checks both only
 * when Create is tapped, and passes the raw values to a ProjectCreationListener. Field text, the
 * last validation results and a flag that controls whether those results are shown all survive
 * configuration changes through rememberSaveable. Focus is tracked in a per-field interaction
 * source that each text field shares with its decoration. validateField turns each value into a
 * FieldError or null, dialogProperties picks the width behaviour from the device type, and
 * ProjectDialogTextField draws a bare single-line field with a floating label.
 */
package app.projects.ui

import androidx.compose.foundation.interaction.MutableInteractionSource
import androidx.compose.foundation.interaction.collectIsFocusedAsState
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.layout.widthIn
import androidx.compose.foundation.text.BasicTextField
import androidx.compose.foundation.text.KeyboardOptions
import androidx.compose.material.ContentAlpha
import androidx.compose.material.LocalTextStyle
import androidx.compose.material.MaterialTheme
import androidx.compose.material.Surface
import androidx.compose.material.Text
import androidx.compose.material.TextButton
import androidx.compose.material.TextFieldDefaults
import androidx.compose.runtime.Composable
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.saveable.rememberSaveable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.SolidColor
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.platform.testTag
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.input.KeyboardCapitalization
import androidx.compose.ui.text.input.VisualTransformation
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.compose.ui.window.Dialog
import androidx.compose.ui.window.DialogProperties
import app.ui.DeviceCheck
import net.cydalio.app.R

/**
 * Cancel and any dismiss request both call onNegative, and Create calls callback only when both
 * fields pass validation. This composable has no state that hides it, so it stays on screen while
 * the caller keeps it in composition.
 */
@Composable
fun NewProjectDialog(
    callback: ProjectCreationListener,
    onNegative: () -> Unit,
    modifier: Modifier = Modifier
) {
    val context = LocalContext.current
    // Decides the width policy below: on non-tablets, the Surface's 375 dp cap and 16 dp padding
    // set the width instead of the platform default.
    val isTablet = DeviceCheck.isTablet(context)
    
    // State
    // Using rememberSaveable for fields to persist configuration changes (rotation)
    val nameState = rememberSaveable { mutableStateOf("") }
    // Interaction sources are remembered, not saved, because they only track live focus; each must
    // be the same instance given to its text field so that the collected focus state reflects that
    // field.
    val nameInteractionSource = remember { MutableInteractionSource() }
    // This focus state feeds the field's isError parameter, so the label takes the primary colour
    // while the name field has focus, whatever the validation result.
    val nameIsFocused = nameInteractionSource.collectIsFocusedAsState()
    val nameError = rememberSaveable { mutableStateOf<FieldError?>(null) }
    // Errors are recomputed only on Create but are shown only while this flag is true; any edit to
    // either field sets it back to false, so stale messages disappear until the next Create tap.
    val showErrors = rememberSaveable { mutableStateOf(false) }
    val codeState = rememberSaveable { mutableStateOf("") }
    val codeInteractionSource = remember { MutableInteractionSource() }
    val codeIsFocused = codeInteractionSource.collectIsFocusedAsState()
    val codeError = rememberSaveable { mutableStateOf<FieldError?>(null) }

    // Properties
    val dialogProperties = dialogProperties(isTablet)

    Dialog(
        onDismissRequest = onNegative,
        properties = dialogProperties
    ) {
        Surface(
            modifier = modifier
                .padding(16.dp)
                .widthIn(min = 0.dp, max = 375.dp),
            shape = MaterialTheme.shapes.large,
            color = MaterialTheme.colors.surface,
            elevation = 10.dp
        ) {
            Column(
                modifier = Modifier.padding(start = 24.dp, top = 24.dp, end = 24.dp, bottom = 16.dp),
                verticalArrangement = Arrangement.Top,
                horizontalAlignment = Alignment.Start
            ) {
                Text(
                    text = stringResource(R.string.fw_new_project),
                    fontWeight = FontWeight.Bold,
                    fontSize = 20.sp,
                    modifier = Modifier.testTag("newProject")
                )
                Spacer(modifier = Modifier.height(8.dp))

                // Project Name Field
                ProjectDialogTextField(
                    value = nameState.value,
                    label = stringResource(R.string.fw_project_name),
                    isError = nameIsFocused.value,
                    interactionSource = nameInteractionSource,
                    onValueChange = { 
                        nameState.value = it
                        showErrors.value = false 
                    },
                    modifier = Modifier.fillMaxWidth().testTag("projectName"),
                    keyboardOptions = KeyboardOptions(
                        capitalization = KeyboardCapitalization.Sentences
                    )
                )

                // A message needs both the flag and a stored error: after an edit the old error
                // value remains but stays hidden.
                if (showErrors.value && nameError.value != null) {
                    // The non-null assertion relies on the check just above; the error supplies a
                    // string resource and an integer that fills its format argument, for example
                    // the minimum length 1.
                    val error = nameError.value!!
                    Text(
                        text = stringResource(error.message, error.arg),
                        color = MaterialTheme.colors.error,
                        style = MaterialTheme.typography.caption
                    )
                }

                Spacer(modifier = Modifier.height(4.dp))

                // Project Code Field
                ProjectDialogTextField(
                    value = codeState.value,
                    label = stringResource(R.string.fw_project_code_optional),
                    isError = codeIsFocused.value,
                    interactionSource = codeInteractionSource,
                    onValueChange = { 
                        codeState.value = it
                        showErrors.value = false 
                    },
                    modifier = Modifier.fillMaxWidth(),
                    keyboardOptions = KeyboardOptions(
                        autoCorrectEnabled = false
                    )
                )

                if (showErrors.value && codeError.value != null) {
                    val error = codeError.value!!
                    Text(
                        text = stringResource(error.message, error.arg),
                        color = MaterialTheme.colors.error,
                        style = MaterialTheme.typography.caption
                    )
                }

                // Buttons Row
                Row(
                    modifier = Modifier.fillMaxWidth(),
                    horizontalArrangement = Arrangement.End,
                    verticalAlignment = Alignment.Top
                ) {
                    TextButton(onClick = onNegative) {
                        Text(stringResource(R.string.fw_cancel))
                    }
                    Spacer(modifier = Modifier.width(4.dp))
                    
                    // Both fields are validated on every tap, so both messages can appear
                    // together; the name needs 1 to 255 characters after trimming, and the code
                    // allows 0 to 255.
                    TextButton(onClick = {
                        // Validate
                        nameError.value = validateField(nameState.value, 1, 255, true)
                        codeError.value = validateField(codeState.value, 0, 255, false)

                        if (nameError.value == null && codeError.value == null) {
                            // The untrimmed text is passed on, because trimming only affects the
                            // length checks, so " Alpha " is accepted and delivered with its
                            // spaces.
                            callback.onProjectSubmitted(nameState.value, codeState.value)
                        } else {
                            showErrors.value = true
                        }
                    }) {
                        Text(stringResource(R.string.fw_create))
                    }
                }
            }
        }
    }
}

// --- Helpers ---

private fun validateField(
    fieldValue: String,
    minLength: Int,
    maxLength: Int,
    required: Boolean
): FieldError? {
    // Lengths are measured on trimmed text, so a name made only of spaces counts as length 0 and
    // fails with minimum length 1.
    val trimmed = fieldValue.trim()
    val length = trimmed.length
    
    // Check minimum length
    if (minLength >= (if (required) 1 else 0) && length < minLength) {
        // The minimum check applies when minLength is at least 1 for a required field, or at least
        // 0 otherwise; for the optional code minLength is 0, and no length is below 0, so this
        // branch never fires for it.
        return FieldError(R.string.fw_minimum_length, minLength)
    }

    // Check maximum length
    if (maxLength > 0 && length > maxLength) {
        // A maxLength of 0 or less turns off the upper bound; with 255, a 256-character trimmed
        // value returns the maximum-length error carrying 255.
        return FieldError(R.string.fw_maximum_length, maxLength)
    }

    // Null means valid, and the caller submits only when both fields return null.
    return null
}

// Tablets keep the platform default dialog width; other devices don't
private fun dialogProperties(isTablet: Boolean): DialogProperties {
    if (isTablet) {
        return DialogProperties()
    }
    // With the platform width turned off, the dialog sizes to its content, which the Surface caps
    // at 375 dp.
    return DialogProperties(usePlatformDefaultWidth = false)
}

/**
 * Wraps BasicTextField in the Material decoration box so the label floats and the indicator
 * follows theme colours. The background is transparent and the start and end content padding is
 * zero, so the field lines up with the dialog title.
 */
@Composable
private fun ProjectDialogTextField(
    value: String,
    label: String,
    isError: Boolean, // Used for highlighting label color
    interactionSource: MutableInteractionSource,
    onValueChange: (String) -> Unit,
    modifier: Modifier = Modifier,
    keyboardOptions: KeyboardOptions = KeyboardOptions.Default
) {
    // The typed text and the cursor brush both use onSurface, so they stay readable on the
    // dialog's surface colour.
    val textStyle = LocalTextStyle.current.copy(color = MaterialTheme.colors.onSurface)
    val focusColor = SolidColor(MaterialTheme.colors.onSurface)

    // The same interactionSource goes to both BasicTextField and the decoration box. The box reads
    // focus from it to animate the label and indicator, so a different source would leave the
    // decoration unaware of focus.
    BasicTextField(
        value = value,
        onValueChange = onValueChange,
        modifier = modifier,
        textStyle = textStyle,
        keyboardOptions = keyboardOptions,
        singleLine = true,
        interactionSource = interactionSource,
        cursorBrush = focusColor,
        decorationBox = @Composable { innerTextField ->
            TextFieldDefaults.TextFieldDecorationBox(
                value = value,
                innerTextField = innerTextField,
                enabled = true,
                singleLine = true,
                visualTransformation = VisualTransformation.None,
                interactionSource = interactionSource,
                label = {
                    val labelColor = if (isError) {
                         // Highlighted label uses the primary color
                         MaterialTheme.colors.primary.copy(alpha = ContentAlpha.high)
                    } else {
                         // The unhighlighted label uses onSurface at medium alpha, dimmer than the
                         // typed text, which uses full onSurface from textStyle.
                         MaterialTheme.colors.onSurface.copy(alpha = ContentAlpha.medium)
                    }
                    Text(text = label, color = labelColor)
                },
                colors = TextFieldDefaults.textFieldColors(
                    backgroundColor = Color.Transparent
                ),
                contentPadding = TextFieldDefaults.textFieldWithLabelPadding(0.dp, 0.dp)
            )
        }
    )
}
