/*
 * Shows the app's dialogs in Compose. ConfirmDialog and ProjectSelectionDialog only pass their
 * arguments on to shared dialog components. InvalidModelDialog and ProgressDialog build their
 * content here, and ProgressDialog arranges its spinner, percent and message through the private
 * DialogContent. PromptDialog collects one line of text with a length limit. Its text, error flag
 * and submit-enabled flag are saveable state: every edit updates all three together, and each of
 * its close paths calls onDismiss and clears them.
 */
package app.ui.compose

import androidx.annotation.StringRes
import androidx.compose.ui.window.DialogProperties
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.offset
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.text.KeyboardActionScope
import androidx.compose.foundation.text.KeyboardActions
import androidx.compose.foundation.text.KeyboardOptions
import androidx.compose.material.AlertDialog
import androidx.compose.material.CircularProgressIndicator
import androidx.compose.material.ContentAlpha
import androidx.compose.material.LocalTextStyle
import androidx.compose.material.MaterialTheme
import androidx.compose.material.Text
import androidx.compose.material.TextButton
import androidx.compose.material.TextField
import androidx.compose.material.TextFieldDefaults
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.saveable.rememberSaveable
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.shadow
import androidx.compose.ui.focus.FocusRequester
import androidx.compose.ui.focus.focusRequester
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.platform.testTag
import androidx.compose.ui.res.dimensionResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.input.ImeAction
import androidx.compose.ui.text.input.TextFieldValue
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import androidx.compose.ui.viewinterop.AndroidView
import android.view.LayoutInflater
import androidx.compose.ui.window.Dialog
import app.binding.FwDialogInvalidModelBinding
import app.compose.helpers.ImmutableList
import app.compose.helpers.formattedStringResource
import app.form.views.ProjectSelectionDialogImpl
import app.qr.selection.QrSelectionState.MultiProjectResult
import net.cydalio.app.R
import net.cydalio.compose.dialogs.ConfirmAlertDialog
import java.util.UUID

/**
 * Passes every argument unchanged to ConfirmAlertDialog. The default button labels are resolved
 * from string resources while composing. dismissButton is nullable so a caller can pass null, and
 * ConfirmAlertDialog decides what null shows. The back button dismisses the dialog only if
 * shouldDismissOnBackClick is set.
 */
@Composable
fun ConfirmDialog(
    content: String,
    modifier: Modifier = Modifier,
    title: String? = null,
    onConfirm: () -> Unit = {},
    onDismiss: () -> Unit = {},
    confirmButton: String = stringResource(R.string.fw_confirm),
    dismissButton: String? = stringResource(R.string.fw_cancel),
    shouldDismissOnBackClick: Boolean = false
) {
    ConfirmAlertDialog(
        message = content,
        confirmButton = confirmButton,
        modifier = modifier,
        dismissButton = dismissButton,
        title = title,
        onConfirm = onConfirm,
        onDismiss = onDismiss,
        shouldDismissOnBackClick = shouldDismissOnBackClick
    )
}

// Lays the content out in a row when highlighted, otherwise in a column
@Composable
private fun DialogContent(
    highlighted: Boolean,
    modifier: Modifier = Modifier,
    content: @Composable () -> Unit
) {
    // With highlighted true, the spinner and texts sit side by side, centred vertically. With
    // false, they stack from the top, centred horizontally.
    if (highlighted) {
        Row(
            modifier = modifier,
            horizontalArrangement = Arrangement.Start,
            verticalAlignment = Alignment.CenterVertically
        ) {
            content()
        }
    } else {
        Column(
            modifier = modifier,
            verticalArrangement = Arrangement.Top,
            horizontalAlignment = Alignment.CenterHorizontally
        ) {
            content()
        }
    }
}

/**
 * The Dialog's own dismiss request and the Ok button call the same onDismiss. The caller must stop
 * composing this dialog for it to disappear.
 */
@Composable
fun InvalidModelDialog(
    message: String,
    modifier: Modifier = Modifier,
    onDismiss: () -> Unit = { }
) {
    Dialog(onDismiss) {
        Column(
            modifier = modifier.background(MaterialTheme.colors.surface),
            verticalArrangement = Arrangement.Top,
            horizontalAlignment = Alignment.Start
        ) {
            // factory inflates the layout once, with no parent, and uses its root view. update
            // runs again whenever message changes and writes it into the root's text, so the root
            // stays in step with recomposition.
            AndroidView(
                factory = { FwDialogInvalidModelBinding.inflate(LayoutInflater.from(it), null, false).root },
                update = {
                    it.text = message
                }
            )
            // Aligned to the end of the column, while the rest of the content starts at the
            // leading edge.
            TextButton(
                onClick = onDismiss,
                modifier = Modifier.align(Alignment.End),
                content = { Text(text = "Ok") }
            )
        }
    }
}

@Composable
fun ProgressDialog(
    modifier: Modifier = Modifier,
    onDismiss: () -> Unit = { },
    shouldSetBackground: Boolean = true,
    shouldTightenTheViewBounds: Boolean = true,
    progress: Int? = null,
    @StringRes message: Int? = null,
    dismissOnClickOutside: Boolean = true,
) {
    // Only dismissOnClickOutside is set here; every other dialog property keeps its default.
    Dialog(onDismiss, DialogProperties(dismissOnClickOutside = dismissOnClickOutside)) {
        // shouldTightenTheViewBounds selects the row layout. The background is applied before the
        // padding, so the padded area is filled with the surface colour too.
        DialogContent(
            highlighted = shouldTightenTheViewBounds,
            modifier = modifier
                .then(if (shouldSetBackground) Modifier.background(MaterialTheme.colors.surface) else Modifier)
                .padding(dimensionResource(net.cydalio.dialog.R.dimen.fw_progress_dialog_content_padding)),
            content = {
                CircularProgressIndicator()
                if (progress != null) {
                    // The value is printed as given with no clamping, so progress = 42 shows
                    // "42%". It is offset 24dp right and 24dp down from its layout slot, so it can
                    // overlap the spinner.
                    Text(text = "$progress%", modifier = Modifier.offset(24.dp, 24.dp))
                }
                if (message != null) {
                    // message is a resource id resolved here. The 16dp start padding separates it
                    // from the spinner in the row layout.
                    Text(text = stringResource(message), modifier = Modifier.padding(start = 16.dp))
                }
            }
        )
    }
}

@Composable
fun ProjectSelectionDialog(
    title: String,
    belmeTiaOutput: MultiProjectResult,
    onDismiss: () -> Unit,
    onSelectItem: (String, UUID, Boolean) -> Unit,
    modifier: Modifier = Modifier
) {
    // Wraps the projects in ImmutableList. ProjectSelectionDialogImpl takes modifier before
    // onSelectItem, unlike this function's own parameter order.
    ProjectSelectionDialogImpl(
        title, ImmutableList(belmeTiaOutput.projects), onDismiss, modifier, onSelectItem
    )
}

@Composable
fun PromptDialog(
    id: Int,
    onDismiss: () -> Unit,
    modifier: Modifier = Modifier,
    maxTextLength: Int = 255,
    onSubmit: (String) -> Unit = { _ -> },
    confirmButton: String = stringResource(R.string.fw_create)
) {
    // use rememberSaveable to not be reset on configuration changes like screen rotations
    var showError by rememberSaveable { mutableStateOf(false) }
    // Starts disabled, so nothing can be submitted before a non-blank value is typed.
    var isSubmitButtonEnabled by rememberSaveable { mutableStateOf(false) }
    // text also uses rememberSaveable, so the typed text survives configuration changes together
    // with showError and isSubmitButtonEnabled.
    val textLength = remember { mutableStateOf(0) }
    // TextFieldValue.Saver keeps the selection as well as the text across configuration changes.
    val text = rememberSaveable(stateSaver = TextFieldValue.Saver) { mutableStateOf(TextFieldValue("")) }
    val focusRequester = remember { FocusRequester() }

    val alertDialogModifier = modifier.shadow(10.dp).focusRequester(focusRequester)

    // Used as the dialog's dismiss request, for an outside tap or the back button. It calls
    // onDismiss and then clears text, error and button state, so the next opening starts empty. It
    // is rebuilt only when onDismiss changes.
    val onResetText: () -> Unit = remember(onDismiss) {
        {
            onDismiss()
            text.value = TextFieldValue("")
            showError = false
            isSubmitButtonEnabled = false
            focusRequester.freeFocus()
        }
    }
    // onSubmit receives the text before it is cleared. Swapping the order would make it receive an
    // empty string.
    val submitText: () -> Unit = remember(onSubmit, onDismiss) {
        {
            onSubmit(text.value.text)
            onDismiss()
            text.value = TextFieldValue("")
            showError = false
            isSubmitButtonEnabled = false
            focusRequester.freeFocus()
        }
    }
    // Same sequence as onResetText, wired to the Cancel button instead of the dismiss request.
    val onCancelSubmitText: () -> Unit = remember(onDismiss) {
        {
            onDismiss()
            text.value = TextFieldValue("")
            showError = false
            isSubmitButtonEnabled = false
            focusRequester.freeFocus()
        }
    }

    AlertDialog(
        onDismissRequest = onResetText,
        confirmButton = {
            TextButton(
                enabled = isSubmitButtonEnabled,
                onClick = submitText,
                content = {
                    Text(
                        text = confirmButton,
                        style = if (isSubmitButtonEnabled) LocalTextStyle.current else {
                            // Fades the confirm label with ContentAlpha.disabled while submitting
                            // is not allowed.
                            LocalTextStyle.current.copy(
                                color = MaterialTheme.colors.onSurface.copy(alpha = ContentAlpha.disabled)
                            )
                        }
                    )
                }
            )
        },
        modifier = alertDialogModifier,
        dismissButton = {
            TextButton(
                onClick = onCancelSubmitText,
                content = { Text(text = stringResource(R.string.fw_cancel)) }
            )
        },
        title = {
            Text(
                text = formattedStringResource(id),
                color = if (showError) MaterialTheme.colors.error else MaterialTheme.colors.primary.copy(alpha = ContentAlpha.high)
            )
        },
        text = {
            Column(
                verticalArrangement = Arrangement.Top,
                horizontalAlignment = Alignment.Start
            ) {
                // An edit longer than maxTextLength is dropped whole, not trimmed. Pasting 300
                // characters with the default 255 leaves the previous text in place. textLength is
                // written before that check, so it holds the rejected length.
                val onTextChange = remember(maxTextLength) {
                    { value: TextFieldValue ->
                        textLength.value = value.text.length
                        text.value = if (value.text.length <= maxTextLength) value else text.value // Example: Checking if the Max character is 3, "fun" will be allowed but not "abcd"
                        // Enabled only when the text has some non-whitespace character. For "  ",
                        // the button is disabled and showError is true, which turns the title and
                        // the counter to the error colour. Deleting everything also shows the
                        // error.
                        isSubmitButtonEnabled = text.value.text.isNotEmpty() && text.value.text.isNotBlank()
                        showError = text.value.text.isBlank()
                    }
                }
                // When submitting is disabled, this is null, so the keyboard's Done key does
                // nothing. Once the button becomes enabled, recomposition supplies a lambda that
                // repeats submitText's order: submit, dismiss, then clear.
                val submitOnAction = if (isSubmitButtonEnabled) remember<KeyboardActionScope.() -> Unit>(onSubmit, onDismiss) {
                    {
                        onSubmit(text.value.text)
                        onDismiss()
                        text.value = TextFieldValue("")
                        showError = false
                        isSubmitButtonEnabled = false
                        focusRequester.freeFocus()
                    }
                } else null

                TextField(
                    modifier = Modifier
                        .fillMaxWidth()
                        .focusRequester(focusRequester)
                        .testTag("promptDialogText"),
                    value = text.value,
                    singleLine = true,
                    keyboardOptions = KeyboardOptions.Default.copy(imeAction = ImeAction.Done),
                    keyboardActions = KeyboardActions(onDone = submitOnAction),
                    onValueChange = onTextChange,
                    colors = TextFieldDefaults.textFieldColors(
                        backgroundColor = MaterialTheme.colors.surface,
                        focusedIndicatorColor = MaterialTheme.colors.surface,
                        unfocusedIndicatorColor = MaterialTheme.colors.surface,
                        disabledIndicatorColor = MaterialTheme.colors.surface,
                        errorIndicatorColor = MaterialTheme.colors.surface
                    )
                )
                // Counts the accepted text, not the last attempted edit. With "abc" and the
                // default limit, it shows "3 / 255".
                Text(
                    text = "${text.value.text.length} / $maxTextLength",
                    modifier = Modifier
                        .fillMaxWidth()
                        .padding(end = 16.dp),
                    color = if (showError) MaterialTheme.colors.error else Color.Unspecified,
                    textAlign = TextAlign.End,
                    style = MaterialTheme.typography.caption
                )

                // Keyed on Unit, so it runs once each time this content enters composition, not on
                // every recomposition.
                LaunchedEffect(Unit) {
                    // Focus the text field when the dialog opens
                    focusRequester.requestFocus()
                }
            }
        },
        shape = MaterialTheme.shapes.large
    )
}
