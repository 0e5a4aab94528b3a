/*
 * Builds a Compose location list and wraps it in an Android View through ViewFactory. Each
 * recomposition reads the view model's state for the list, filters, creation permission and
 * message, and sends clicks, checkbox toggles, search, the back action and new-location requests
 * back to the view model. A local flag opens the add-location dialog and is cleared when the
 * dialog is dismissed. The current message is handed to launchSnackbarMessage with clearMessage as
 * its callback.
 */
package app.locations

import adapter.ItemInfo
import adapter.castItem
import android.content.Context
import android.view.View
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.rememberLazyListState
import androidx.compose.material.MaterialTheme
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.ComposeView
import androidx.compose.ui.unit.dp
import app.compose.ui.SnackbarUiState
import app.compose.ui.launchSnackbarMessage
import app.compose.ui.renderSnackbarHost
import androidx.compose.material.ScaffoldState
import app.ui.compose.*
import net.cydalio.app.R
import net.cydalio.app.ui.lib.ViewFactory
import net.cydalio.models.lib.FatLocation
import java.util.UUID

class LocationsComposeUi(
  private val viewDelegate: LocationsViewModel,
  private val itemInfo: ItemInfo<FatLocation>,
  private val initialItemId: UUID?
) : ViewFactory {
  /**
   * Rebuilds content from viewDelegate.state on recomposition, so the view model's state is what
   * drives any update.
   */
  override fun createView(context: Context): View {
    return ComposeView(context).apply {
      setContent {
        val viewState = viewDelegate.state
        val filterPatterns = viewState.filterPatterns
        val list = viewState.list
        val canCreateLocations = viewState.canCreateLocations
        val searchController = viewDelegate.searchController
        // This uses remember rather than rememberSaveable, so the open dialog is forgotten if the
        // composition is recreated.
        var showAddLocationDialog by remember { mutableStateOf(false) }

        val listState = rememberLazyListState()
        // Scroll to the initially selected location once the list has items.
        if (initialItemId != null && list.isNotEmpty()) {
          // Keyed on listState, this effect runs once for the remembered list state; later changes
          // to the list or the selection do not scroll again.
          LaunchedEffect(listState) {
            // Items that are not a FatLocation cast to null and never match; if no item matches,
            // index is -1 and no scroll happens.
            val index =
              list.items.indexOfFirst { (it.getItem() as? FatLocation)?.id == initialItemId }
            if (index >= 0) listState.scrollToItem(index)
          }
        }

        // Rows are indented 16dp for each tier, so a location with tierNum 2 gets 32dp of start
        // padding.
        FwList(
          itemContent = { _, item ->
            val location = itemInfo.castItem(item)
            FwListItemLocation(
              content = location.listDisplayName,
              enabled = viewDelegate.isLocationEnabled(location),
              onClick = {
                viewDelegate.onLocationClicked(location)
              },
              withArrow = viewDelegate.hasChildren(location),
              checked = viewDelegate.isSelected(location),
              modifier = Modifier.padding(start = (location.tierNum * 16).dp),
              onCheckChanged = { viewDelegate.toggleLocation(location) }
            )
            FwFullDivider()
          },
          topBar = {
            AppBarBack(
              title = UiText.Resource(R.string.fw_location),
              navigationAction = viewDelegate::onAppBarIconClick,
              actions = {
                val onSearchClick = remember(searchController) { searchController::onSearchIconClicked }
                SearchIcon(onClick = onSearchClick)
              }
            )
          },
          swipeRefreshManager = viewDelegate.swipeRefreshManager,
          snackbarHost = { snackbarHostState ->
            val state = viewState.message
            when (state) {
              is SnackbarUiState.DurationMessage -> renderSnackbarHost(
                snackbarHostState, color = MaterialTheme.colors.error
              )
              is SnackbarUiState.ActionMessage -> {}
              // Only DurationMessage renders a snackbar host, in the theme's error colour;
              // ActionMessage and NoMessage render nothing here.
              SnackbarUiState.NoMessage -> {}
            }
            Unit
          },
          onFabClick = if (canCreateLocations) {
            // remember keeps the same lambda across recompositions; null is passed when creating
            // locations is not allowed.
            remember { { showAddLocationDialog = true } }
          } else null,
          searchBarController = searchController,
          listState = listState,
          items = list,
          emptyState = {
            EmptyStateTextWithFilter(R.string.fw_es_no_locations_search_mode, filterPatterns)
          },
          scaffoldContent = { scaffoldState: ScaffoldState ->
            if (showAddLocationDialog) {
              // The dialog stays in the composition until dismiss sets the flag back to false.
              CreateLocationRefAction(
                viewDelegate::createLocation,
                dismiss = remember {
                  { showAddLocationDialog = false }
                }
              )
            }
            launchSnackbarMessage(viewState.message, scaffoldState) {
              // Passed as the callback to launchSnackbarMessage so the view model can drop the
              // current message.
              viewDelegate.clearMessage()
            }
          }
        )
      }
    }
  }
}
