/*
 * Renders a search bar in Compose: a white, elevated, single-line text field with a back arrow, a
 * clear button and an optional extra icon, plus a tinted overlay that covers the rest of the
 * screen while the field has focus. SearchBar collects state from a SearchBarController and passes
 * the text and its callbacks to SearchBarContainer. SearchBarContainer owns the focus and overlay
 * state, and hands editing to SearchBarContent and outside taps to SearchOverlay. Text edits,
 * submits, clears and extra-icon clicks go back to the controller, whose Open state decides
 * whether focus is requested or cleared.
 */
package app.search.state

import androidx.compose.animation.AnimatedVisibility
import androidx.compose.animation.fadeIn
import androidx.compose.animation.fadeOut
import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.text.KeyboardActions
import androidx.compose.foundation.text.KeyboardOptions
import androidx.compose.material.AppBarDefaults
import androidx.compose.material.Icon
import androidx.compose.material.IconButton
import androidx.compose.material.LocalContentAlpha
import androidx.compose.material.LocalContentColor
import androidx.compose.material.OutlinedTextField
import androidx.compose.material.Surface
import androidx.compose.material.Text
import androidx.compose.material.TextFieldDefaults
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.ArrowBack
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.focus.FocusRequester
import androidx.compose.ui.focus.focusRequester
import androidx.compose.ui.focus.onFocusChanged
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.platform.LocalFocusManager
import androidx.compose.ui.platform.LocalSoftwareKeyboardController
import androidx.compose.ui.platform.SoftwareKeyboardController
import androidx.compose.ui.platform.testTag
import androidx.compose.ui.res.colorResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.input.ImeAction
import androidx.compose.ui.text.input.TextFieldValue
import androidx.compose.ui.unit.dp
import app.compose.helpers.IconFromDrawable
import app.compose.helpers.dimenResource
import app.compose.helpers.dpToPx
import com.mikepenz.iconics.IconicsDrawable
import com.mikepenz.iconics.typeface.IIcon
import kotlinx.coroutines.delay
import net.cydalio.app.R.dimen
import net.cydalio.app.R.string
import net.cydalio.app.ui.compose.search.SearchBarState
import net.cydalio.customViews.R.color

/**
 * Emits nothing when the icon is null, so the trailing slot stays empty. Otherwise it builds an
 * icon drawable sized from the icon-size dimension, converted from dp to pixels and tinted black.
 */
@Composable
private fun ExtraIconButton(icon: IIcon?, onClick: () -> Unit) {
  icon?.let {
    IconButton(onClick = onClick, content = {
      IconFromDrawable(
        IconicsDrawable(LocalContext.current)
          .icon(it)
          .sizePx(dpToPx(dimenResource(dimen.fw_icon_size)))
          .respectFontBounds(true),
        tint = Color.Black
      )
    })
  }
}

/**
 * Back-arrow clicks call the controller's dismiss unless the caller passes its own onDismiss.
 * showOverlay is passed on as initialFocus, which decides whether the overlay exists at all.
 */
@Composable
fun SearchBar(
  searchManager: SearchBarController,
  modifier: Modifier = Modifier,
  onDismiss: (() -> Unit) = searchManager::dismiss,
  showOverlay: Boolean = true
) {
  // Collecting the controller's state flow recomposes the bar on each emission, so the field shows
  // the controller's text value rather than keeping its own copy.
  val searchBarState by searchManager.state.collectAsState()
  SearchBarContainer(
    modifier = modifier,
    value = searchBarState.textFieldValue,
    hint = stringResource(searchManager.searchHintRes),
    onValueChange = searchManager::onTextChange,
    onSubmit = searchManager::onTextSubmit,
    onClearClick = searchManager::clearQuery,
    onBackClick = onDismiss,
    initialFocus = showOverlay,
    isOpen = searchBarState.searchBarState == SearchBarState.Open,
    trailingContent = {
      ExtraIconButton(searchManager.extraIcon, searchManager::onExtraIconClicked)
    }
  )
}

@Composable
private fun SearchBarContainer(
  modifier: Modifier = Modifier,
  value: TextFieldValue = TextFieldValue(),
  hint: String = "",
  onValueChange: (TextFieldValue) -> Unit = {},
  onSubmit: (TextFieldValue) -> Unit = {},
  onClearClick: () -> Unit = {},
  onBackClick: () -> Unit = {},
  initialFocus: Boolean = true,
  isOpen: Boolean = true,
  trailingContent: @Composable () -> Unit = {}
) {
  val controller = LocalSoftwareKeyboardController.current
  val focusRequester = remember { FocusRequester() }
  // The starting value is read only on first composition. After that, the value changes only
  // through the focus callback and the overlay click.
  val showSearchOverlay = remember { mutableStateOf(initialFocus) }
  val focusManager = LocalFocusManager.current
  Column(
    modifier = modifier,
    verticalArrangement = Arrangement.Top,
    horizontalAlignment = Alignment.Start
  ) {
    // Focus changes are ANDed with initialFocus, so when the overlay is disabled the flag stays
    // false no matter what the field's focus is.
    SearchBarContent(
      focusRequester = focusRequester,
      value = value,
      // The overlay is only shown while the text field has focus
      onFocusChanged = { showSearchOverlay.value = initialFocus && it },
      onValueChange = onValueChange,
      hint = hint,
      onClearClick = onClearClick,
      onBackClick = onBackClick,
      onSubmit = onSubmit,
      controller = controller,
      trailingContent = trailingContent
    )

    if (initialFocus) {
      // Tapping the overlay hides it, hides the keyboard and clears focus. This ends editing
      // without calling onBackClick, so the search itself is not dismissed.
      SearchOverlay(
        visible = showSearchOverlay.value,
        onClick = {
          showSearchOverlay.value = false
          controller?.hide()
          focusManager.clearFocus()
        },
      )
    }
  }
  if (isOpen) {
    // Keyed on Unit, so the effect starts once each time the open branch enters composition, not
    // on every recomposition. If isOpen turns false during the 300 ms wait, the effect leaves
    // composition and is cancelled before focus is requested.
    LaunchedEffect(Unit) {
      delay(300)
      focusRequester.requestFocus()
    }
  } else {
    // This runs on every recomposition while the bar is closed, so the field cannot keep focus in
    // that state.
    focusManager.clearFocus()
  }
}

/**
 * Lays out the visible bar: a 56 dp white surface whose text field reports focus changes upward
 * and can be focused from outside through the given FocusRequester.
 */
@Composable
private fun SearchBarContent(
  modifier: Modifier = Modifier,
  focusRequester: FocusRequester = FocusRequester(),
  value: TextFieldValue = TextFieldValue(),
  onFocusChanged: (Boolean) -> Unit = {},
  onValueChange: (TextFieldValue) -> Unit = {},
  hint: String = "",
  onClearClick: () -> Unit = {},
  onBackClick: () -> Unit = {},
  onSubmit: (TextFieldValue) -> Unit = {},
  controller: SoftwareKeyboardController? = null,
  trailingContent: @Composable () -> Unit = {}
) {
  // The back button uses this to force-clear focus before calling onBackClick, so the keyboard and
  // overlay go away even if the callback does nothing.
  val focusManager = LocalFocusManager.current
  Surface(
    modifier = modifier
      .fillMaxWidth()
      .height(56.dp),
    color = Color.White,
    elevation = AppBarDefaults.TopAppBarElevation
  ) {
    // The Search IME action submits the current value and then hides the keyboard, but it does not
    // clear focus, so the overlay stays visible after a submit.
    OutlinedTextField(
      value = value,
      modifier = Modifier
        .fillMaxWidth()
        .padding(vertical = 2.dp)
        .onFocusChanged { onFocusChanged(it.isFocused) }
        .focusRequester(focusRequester)
        .testTag("searchBarText"),
      onValueChange = onValueChange,
      textStyle = TextStyle(color = Color.Black),
      placeholder = { Text(text = hint, color = Color.Gray) },
      leadingIcon = {
        IconButton(
          onClick = {
            focusManager.clearFocus(true)
            onBackClick()
          },
          modifier = Modifier.testTag("searchBack"),
          content = {
            Icon(Icons.Default.ArrowBack, contentDescription = null)
          }
        )
      },
      trailingIcon = {
        AnimatedCloseIcon(
          visibilityCondition = { value.text.isNotEmpty() },
          onCloseIconClick = { onClearClick() },
          iconContentDescription = stringResource(string.fw_cd_close)
        )

        AnimatedVisibility(
          visible = value.text.isEmpty(),
          enter = fadeIn(),
          exit = fadeOut()
        ) {
          // The clear icon shows only when the text is non-empty, and this extra content shows
          // only when it is empty. For example, typing one character fades the extra icon out and
          // brings in the close icon.
          trailingContent()
        }
      },
      keyboardOptions = KeyboardOptions.Default.copy(imeAction = ImeAction.Search),
      keyboardActions = KeyboardActions(
        onSearch = {
          onSubmit(value)
          controller?.hide()
        }
      ),
      singleLine = true,
      maxLines = 1,
      colors = TextFieldDefaults.textFieldColors(
        backgroundColor = Color.Transparent,
        cursorColor = LocalContentColor.current.copy(alpha = LocalContentAlpha.current),
        focusedIndicatorColor = Color.Transparent,
        unfocusedIndicatorColor = Color.Transparent
      )

    )
  }
}


/**
 * When the overlay is not visible it emits nothing, so taps reach the content beneath. When
 * visible, it fills the space left in the column and consumes every tap there.
 */
@Composable
private fun SearchOverlay(
  visible: Boolean,
  onClick: () -> Unit,
  modifier: Modifier = Modifier
) {
  if (visible) {
    Box(
      modifier = modifier
        .fillMaxSize()
        .background(colorResource(color.fw_search_overlay_bg))
        .clickable(onClick = onClick)
    )
  }
}
