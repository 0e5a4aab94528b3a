/*
 * A Compose search bar that shows the query held by a SearchBarController and hides its borders
 * against the surface color. State flows one way: the controller's state flow feeds the text
 * field, and text edits, the search key and the close icon all call back into the controller,
 * which must emit the new state. Taps on the surrounding box and focus changes of the field go to
 * the caller's callbacks instead. Keyboard visibility, read from window insets, drives an effect
 * that clears focus whenever the keyboard is hidden.
 */
package app.form3

import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.ExperimentalLayoutApi
import androidx.compose.foundation.layout.WindowInsets
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.isImeVisible
import androidx.compose.foundation.text.KeyboardActions
import androidx.compose.foundation.text.KeyboardOptions
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.OutlinedTextField
import androidx.compose.material3.OutlinedTextFieldDefaults
import androidx.compose.material3.ShapeDefaults
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.focus.FocusRequester
import androidx.compose.ui.focus.focusRequester
import androidx.compose.ui.focus.onFocusChanged
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.platform.LocalFocusManager
import androidx.compose.ui.platform.LocalSoftwareKeyboardController
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.input.ImeAction
import androidx.compose.ui.text.style.TextOverflow
import app.search.state.AnimatedCloseIcon
import app.search.state.SearchBarController
import net.cydalio.app.R
import net.cydalio.logger.Lumber

/**
 * A search bar backed by [searchManager]. Focus is cleared whenever the soft keyboard is hidden.
 *
 * @param searchManager provides the current query state and receives text changes, submits and clears
 * @param modifier a layout modifier that can define padding
 * @param onFocusChange notifies of focus changes of the text field
 * @param onClick notifies that the bar was clicked
 */
@OptIn(ExperimentalLayoutApi::class)
@Composable
fun SearchSheetBar(
  searchManager: SearchBarController,
  modifier: Modifier = Modifier,
  onFocusChange: (focused: Boolean) -> Unit = {},
  onClick: () -> Unit = {}
) {
  // Read on every recomposition. The text field is controlled, so typed characters appear only
  // once the controller emits a state carrying the new textFieldValue.
  val uiState = searchManager.state.collectAsState().value

  val keyboardController = LocalSoftwareKeyboardController.current
  val focusManager = LocalFocusManager.current
  val requester = remember { FocusRequester() }

  // Reading the IME insets recomposes this function each time the keyboard shows or hides. The
  // value is the key for the LaunchedEffect below.
  val isImeVisible = WindowInsets.isImeVisible

  // The click handler sits on the wrapping Box, not on the text field, and is separate from the
  // focus callback.
  Box(
    modifier = modifier.clickable(onClick = onClick).fillMaxWidth(),
    contentAlignment = Alignment.TopStart
  ) {
    // The close icon is visible only while the query text is non-empty. The search key submits the
    // value captured in this composition and then hides the keyboard. Hiding the keyboard turns
    // isImeVisible false, which makes the effect below clear focus.
    OutlinedTextField(
      value = uiState.textFieldValue,
      onValueChange = {
        searchManager.onTextChange(it)
      },
      modifier = Modifier
        .focusRequester(requester)
        .onFocusChanged { fs ->
          onFocusChange(fs.isFocused)
        }
        .fillMaxWidth(),
      placeholder = {
        Text(
          text = stringResource(searchManager.searchHintRes),
          overflow = TextOverflow.Ellipsis,
          maxLines = 1
        )
      },
      leadingIcon = SearchSingletons.searchIcon,
      trailingIcon = {
        AnimatedCloseIcon(
          visibilityCondition = { uiState.textFieldValue.text.isNotEmpty() },
          onCloseIconClick = { searchManager.clearQuery() },
          iconContentDescription = stringResource(R.string.fw_cd_close)
        )
      },
      keyboardOptions = KeyboardOptions.Default.copy(
        imeAction = ImeAction.Search
      ),
      keyboardActions = KeyboardActions(
        onSearch = {
          searchManager.onTextSubmit(uiState.textFieldValue)
          keyboardController?.hide()
        }
      ),
      singleLine = true,
      shape = ShapeDefaults.ExtraSmall,
      colors = OutlinedTextFieldDefaults.colors(
        focusedContainerColor = MaterialTheme.colorScheme.surface,
        unfocusedContainerColor = MaterialTheme.colorScheme.surface,
        disabledContainerColor = MaterialTheme.colorScheme.surface,
        errorContainerColor = MaterialTheme.colorScheme.surface,
        focusedBorderColor = Color.Transparent,
        unfocusedBorderColor = Color.Transparent,
        disabledBorderColor = Color.Transparent,
        errorBorderColor = Color.Transparent
      )
    )
  }

  // Restarts whenever isImeVisible changes. It also runs once on first composition, so a bar
  // composed while the keyboard is hidden clears focus at once.
  LaunchedEffect(isImeVisible) {
    if (!isImeVisible) {
      // If clearFocus throws IllegalArgumentException, the exception is logged at debug level and
      // dropped, so keyboard dismissal never fails the effect.
      try {
        focusManager.clearFocus()
      } catch (e: IllegalArgumentException) {
        Lumber.d(e)
      }
    }
  }
}
