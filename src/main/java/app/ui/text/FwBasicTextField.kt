/*
 * Shows a string either as read-only text or, while in edit mode, as an editable field, and wraps
 * that field in a labelled row. The caller's value seeds a local TextFieldValue, and each edit
 * that fits maxLength goes to onValueChangeAccepted, which applies it by calling the onAccepted
 * callback it is given. Edit mode is a boolean owned by InlineTextField: a click sets it, and
 * losing focus clears it through toggleEditMode. When the field leaves composition it hands its
 * text to commitChanges. A keyboard detector watches global layout, and when the keyboard hides it
 * clears focus, which ends editing.
 */
package app.ui.text

import android.view.ViewTreeObserver
import androidx.compose.foundation.horizontalScroll
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.heightIn
import androidx.compose.foundation.layout.imePadding
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.relocation.BringIntoViewRequester
import androidx.compose.foundation.relocation.bringIntoViewRequester
import androidx.compose.foundation.text.BasicTextField
import androidx.compose.foundation.text.KeyboardActions
import androidx.compose.foundation.text.KeyboardOptions
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.DisposableEffect
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.State
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.focus.FocusRequester
import androidx.compose.ui.focus.focusRequester
import androidx.compose.ui.focus.onFocusChanged
import androidx.compose.ui.focus.onFocusEvent
import androidx.compose.ui.graphics.SolidColor
import androidx.compose.ui.platform.LocalFocusManager
import androidx.compose.ui.platform.LocalView
import androidx.compose.ui.platform.testTag
import androidx.compose.ui.text.TextRange
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.input.KeyboardType
import androidx.compose.ui.text.input.TextFieldValue
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.dp
import app.compose.helpers.conditional
import app.compose.helpers.dpToPx
import app.compose.helpers.isLandscapePhone
import app.compose.helpers.noRippleClickable
import app.ui.theme.LocalFwColors
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch

/**
 * Picks between a Text and a BasicTextField from editing. The text state outlives both branches,
 * so an edit left uncommitted shows in read mode until value changes. The parent must react to
 * toggleEditMode(false) by passing editing = false; otherwise the commit in onDispose never runs.
 */
@Composable
fun FwBasicTextField(
    value: String,
    hint: String,
    focusRequester: FocusRequester,
    onValueChangeAccepted: (oldValue: String, newValue: String, onAccepted: () -> Unit) -> Unit,
    commitChanges: (value: String) -> Unit,
    textStyle: TextStyle,
    toggleEditMode: (editing: Boolean) -> Unit,
    modifier: Modifier = Modifier,
    onLineCount: (lines: Int) -> Unit = {},
    maxLength: Int = Int.MAX_VALUE,
    visualTransformation: @Composable (text: String) -> String = { value },
    maxLines: Int = 1,
    editing: Boolean = false,
    enabled: Boolean = true,
    keepOnBlur: Boolean = true,
    padded: Boolean = false,
    keyboardType: KeyboardType = KeyboardType.Text,
) {
    val scrollState = rememberScrollState()
    val bringIntoViewRequester = remember { BringIntoViewRequester() }
    val scope = rememberCoroutineScope()
    val focusManager = LocalFocusManager.current
    val colors = LocalFwColors.current
    // Holds the previous focus state so the focus callbacks can detect a change from focused to
    // unfocused.
    var hasFocus by remember { mutableStateOf(false) }
    // Set by the blur handler after it commits, and read once by onDispose, which resets it.
    var skipCommitOnDispose by remember { mutableStateOf(false) }

    // Keyed on value, so a new value from the caller discards local edits and puts the cursor at
    // the end, e.g. "abc" gets selection 3..3.
    var text by remember(value) {
        mutableStateOf(TextFieldValue(value, TextRange(value.length)))
    }
    val keyboardVisible by keyboardAsState()

    // Read mode: an empty string shows the hint in the disabled colour, and only non-empty text
    // goes through visualTransformation.
    if (!editing) {
        val txt = text.text
        Text(
            text = if (txt.isEmpty()) hint else visualTransformation(txt),
            modifier =
                modifier
                    .conditional(maxLines == 1) {
                        // A single-line label scrolls sideways rather than wrapping.
                        horizontalScroll(scrollState)
                    }
                    .conditional(maxLines == 1 && padded) {
                        padding(horizontal = 16.dp)
                    }
                    .testTag("FwBasicTextField.Text"),
            color = if (txt.isEmpty()) colors.disabled else textStyle.color,
            overflow = TextOverflow.Ellipsis,
            maxLines = maxLines,
            onTextLayout = { layoutResult ->
                onLineCount(layoutResult.lineCount)
            },
            style = textStyle,
        )
    } else {
        val isLandscapePhone = isLandscapePhone()
        // A 32.dp extension below the cursor rect, in pixels, so the scroll to the cursor also
        // brings some space under it into view.
        val keyboardOffset = dpToPx(32.dp)
        BasicTextField(
            value = text,
            onValueChange = { newValue ->
                if (newValue.text.length <= maxLength) {
                    // Over-length input is dropped without a callback; with maxLength 5, "hello"
                    // plus "!" is rejected. Valid input is applied only if the caller invokes the
                    // lambda, so a caller that never calls it keeps the text unchanged.
                    onValueChangeAccepted(text.text, newValue.text, { text = newValue })
                }
            },
            modifier =
                modifier
                    .imePadding()
                    .conditional(maxLines == 1 && padded) {
                        padding(horizontal = 16.dp)
                    }
                    .focusRequester(focusRequester)
                    .bringIntoViewRequester(bringIntoViewRequester)
                    .onFocusEvent { focus ->
                        if (hasFocus && !focus.hasFocus) {
                            // A move from focused to unfocused asks the parent to leave edit mode;
                            // in InlineTextField this removes this branch and triggers onDispose.
                            toggleEditMode(false)
                        }
                        hasFocus = focus.hasFocus
                    }
                    .onFocusChanged { focusState ->
                        if (hasFocus && !focusState.hasFocus && !keepOnBlur && text.text.trim().isEmpty()) {
                            // On blur with keepOnBlur false and text that is empty after trimming
                            // (e.g. "   "), the blank text is committed and the caller's value is
                            // put back.
                            commitChanges(text.text)
                            text = TextFieldValue(value, TextRange(value.length))
                            skipCommitOnDispose = true // keeps the dispose handler from committing again
                        }
                    },
            enabled = enabled,
            textStyle = textStyle,
            keyboardOptions = KeyboardOptions.Default.copy(keyboardType = keyboardType),
            keyboardActions =
                KeyboardActions(
                    onDone = { focusManager.clearFocus() },
                ),
            singleLine = maxLines == 1,
            maxLines = maxLines,
            onTextLayout = { result ->
                val rectPosition = result.getCursorRect(text.selection.end)

                val rect = rectPosition.copy(
                    top = rectPosition.top + keyboardOffset,
                    bottom = rectPosition.bottom + keyboardOffset
                )
                if (!padded) {
                    // Runs after every text layout and waits 250 ms before scrolling the cursor
                    // into view; it is skipped entirely when padded.
                    scope.launch {
                        delay(250)
                        // On landscape phones only the cursor rect itself is requested; elsewhere
                        // the rect is moved down by keyboardOffset.
                        bringIntoViewRequester.bringIntoView(
                            if (isLandscapePhone) rectPosition else rect
                        )
                    }
                }
            },
            cursorBrush = SolidColor(MaterialTheme.colorScheme.primary),
            decorationBox = { innerTextField ->
                if (text.text.isEmpty() && hint.isNotBlank()) {
                    // Placeholder drawn in the same box as the editor, only while the text is
                    // empty and the hint has non-whitespace content.
                    Text(
                        text = hint,
                        color = colors.disabled.copy(alpha = 0.7f),
                        overflow = TextOverflow.Ellipsis,
                        maxLines = maxLines,
                        style = textStyle
                    )
                }
                innerTextField()
            },
        )
        // Keyed on Unit, so it is registered once each time the editing branch enters composition
        // and disposed when editing turns false.
        DisposableEffect(Unit) {
            onDispose {
                if (!skipCommitOnDispose) {
                    // Commits the current text unless the blur handler has already committed it.
                    commitChanges(text.text)
                } else {
                    skipCommitOnDispose = false // cleanup
                }
                // Moves the cursor to the end so the next edit session starts there.
                text = TextFieldValue(text.text, TextRange(text.text.length))
            }
        }
    }

    // Runs after composition whenever editing changes, so the focusRequester modifier is attached
    // before focus is requested.
    LaunchedEffect(editing) {
        if (editing) focusRequester.requestFocus()
    }

    LaunchedEffect(keyboardVisible) {
        // Also runs on first composition, because the detector starts at false; clearing focus
        // ends editing through the onFocusEvent handler.
        if (!keyboardVisible) { focusManager.clearFocus() }
    }
}

/**
 * Label row (label, optional attention icon and count) above an FwBasicTextField; the local
 * hasFocus flag is the field's edit mode.
 */
@Composable
fun InlineTextField(
    label: String,
    value: String,
    hint: String,
    commitChanges: (String) -> Unit,
    modifier: Modifier = Modifier,
    count: Int? = null,
    textStyle: TextStyle = MaterialTheme.typography.bodyMedium.copy(
        color = MaterialTheme.colorScheme.onSurface
    ),
    labelStyle: TextStyle = MaterialTheme.typography.bodyMedium.copy(
        color = MaterialTheme.colorScheme.onSurfaceVariant
    ),
    onLineCount: (lines: Int) -> Unit = {},
    maxLength: Int = Int.MAX_VALUE,
    enabled: Boolean = true,
    required: Boolean = false,
    showAttention: Boolean = false,
    keepOnBlur: Boolean = true,
    padded: Boolean = true,
    compact: Boolean = false,
    maxLines: Int = 1,
    minHeight: Dp = 0.dp,
    keyboardType: KeyboardType = KeyboardType.Text,
    visualTransformation: @Composable (value: String) -> String = { value },
    onDisabledClick: () -> Unit = {},
    onValueChangeAccepted: (oldValue: String, newValue: String, onAccepted: () -> Unit) -> Unit =
        { _, _, onAccepted -> onAccepted() },
) {
    // The same requester is handed to the field, which uses it to take focus when editing starts.
    val requester = remember { FocusRequester() }
    var hasFocus by remember { mutableStateOf(false) }

    Column(
        modifier =
            modifier
                .fillMaxWidth()
                .conditional(!compact) { padding(horizontal = 16.dp) }
                .conditional(padded) {
                    // Clicks on the column are handled only when padded; an enabled field enters
                    // edit mode, and a disabled one reports the click through onDisabledClick.
                    noRippleClickable {
                        if (enabled) hasFocus = true
                        else onDisabledClick()
                    }
                },
        verticalArrangement = Arrangement.spacedBy(6.dp),
        horizontalAlignment = Alignment.Start,
    ) {
        // Compact mode drops the header row and the column's horizontal padding.
        if (!compact) {
            Row(
                modifier = Modifier.fillMaxWidth(),
                horizontalArrangement = Arrangement.spacedBy(8.dp),
                verticalAlignment = Alignment.Top,
            ) {
                RequirableLabel(
                    text = label,
                    required = required,
                    modifier =
                        Modifier
                            .fillMaxWidth()
                            .weight(1f)
                            .testTag("InlineTextField.RequirableLabel.$label"),
                    style = labelStyle,
                )
                if (showAttention) AttentionIcon()
                if (count != null) countText(count)
            }
        }
        Row(
            modifier = Modifier.fillMaxWidth(),
            horizontalArrangement = Arrangement.spacedBy(8.dp),
            verticalAlignment = Alignment.Top,
        ) {
            // The field's padded flag receives compact. As a result, only compact mode adds the
            // 16.dp padding inside the field and skips the delayed bring-into-view.
            FwBasicTextField(
                value = value,
                hint = hint,
                focusRequester = requester,
                commitChanges = commitChanges,
                onValueChangeAccepted = onValueChangeAccepted,
                textStyle = textStyle,
                maxLength = maxLength,
                modifier =
                    Modifier
                        .fillMaxWidth()
                        .conditional(minHeight != 0.dp) {
                            // A nonzero minHeight sets the field's lower height bound through
                            // heightIn(min). 0.dp leaves it unbounded.
                            heightIn(min = minHeight)
                        }
                        .weight(1f)
                        .testTag("InlineTextField.FwBasicTextField.$label"),
                onLineCount = onLineCount,
                visualTransformation = visualTransformation,
                maxLines = maxLines,
                editing = hasFocus,
                toggleEditMode = { value -> hasFocus = value },
                enabled = enabled,
                keepOnBlur = keepOnBlur,
                padded = compact,
                keyboardType = keyboardType,
            )
            // In compact mode the attention icon moves beside the field. Its end padding follows
            // InlineTextField's own padded, enabled and maxLines.
            if (compact && showAttention) {
                AttentionIcon(
                    Modifier.conditional(maxLines == 1 && enabled && padded) {
                        padding(end = 16.dp)
                    }
                )
            }
        }
    }
}

/**
 * Reports whether the soft keyboard is shown by comparing the visible window frame with the root
 * view height on every global layout.
 */
@Composable
private fun keyboardAsState(): State<Boolean> {
    val keyboardState = remember { mutableStateOf(false) }
    val view = LocalView.current
    val keyboardObserver = view.viewTreeObserver

    // Keyed on the observer, so a new ViewTreeObserver moves the listener to it.
    DisposableEffect(keyboardObserver) {
        val listener = ViewTreeObserver.OnGlobalLayoutListener {
            val rect = android.graphics.Rect()
            view.getWindowVisibleDisplayFrame(rect)
            val screenHeight = view.rootView.height
            // Height hidden below the visible frame. With a 2000 px root, a bottom of 1200 gives
            // 800 > 300, so the keyboard counts as visible; a bottom of 1950 gives 50, so it does
            // not.
            val keypadHeight: Int = screenHeight - rect.bottom
            // keyboard counts as visible when it takes more than 15% of screen height
            keyboardState.value = keypadHeight > screenHeight * 0.15
        }
        keyboardObserver.addOnGlobalLayoutListener(listener)
        onDispose {
            // Removes the listener so it does not keep the view and this state after disposal.
            keyboardObserver.removeOnGlobalLayoutListener(listener)
        }
    }

    // Returned as State so callers that read it through delegation recompose when visibility
    // changes.
    return keyboardState
}
