/*
 * Holds the search bar state and the text field contents, with a Compose Saver for both.
 */
package app.search.state

import androidx.compose.runtime.saveable.Saver
import androidx.compose.runtime.saveable.listSaver
import androidx.compose.ui.text.input.TextFieldValue
import app.compose.helpers.saveValue
import net.cydalio.app.ui.compose.search.SearchBarState

data class SearchUiState(
  val searchBarState: SearchBarState = SearchBarState.Closed,
  val textFieldValue: TextFieldValue = TextFieldValue()
) {

  companion object {

    /**
     * The Saver writes a two-item list: the bar state first, then the text value saved through
     * TextFieldValue.Saver. Restore destructures the list in that order. Save reads this
     * function's searchUiState argument, not the value Compose passes in. Restore casts the first
     * item to SearchBarState and calls onRestore before returning the rebuilt state.
     */
    fun saver(
      searchUiState: SearchUiState,
      onRestore: (SearchUiState) -> Unit
    ): Saver<SearchUiState, *> =
      listSaver(
        save = {
          listOf(
            searchUiState.searchBarState,
            saveValue(
              searchUiState.textFieldValue,
              TextFieldValue.Saver,
              this
            )
          )
        },
        restore = { (
                        savedSearchBarState,
                        savedTextFieldValue
                      ) ->

          val restoredSearchUiState = SearchUiState(
            searchBarState = savedSearchBarState as SearchBarState,
            // A saved value of false or null means there is nothing to restore
            textFieldValue = savedTextFieldValue
              ?.takeIf { it != false }
              ?.let { TextFieldValue.Saver.restore(it) }
              ?: TextFieldValue()
          )

          onRestore(restoredSearchUiState)

          restoredSearchUiState
        }
      )

  }

}
