/*
 * Renders a searchable, refreshable list of spec sections inside a ComposeView, so a view-based
 * host can show Compose content. SpecsView pulls the filter state, search bar controller and
 * refresh manager from its delegate while composing, then hands them to FwList together with an
 * app bar, a per-item renderer and an empty state. Each matching item is drawn by SpecItem and
 * followed by Divider. Row taps and the app bar navigation action are routed back to the delegate.
 */
package app.specs.ui

import adapter.ItemInfo
import adapter.castItem
import adapter.isSameViewTypeAndClass
import android.content.Context
import android.view.View
import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.IntrinsicSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.material.MaterialTheme
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.ComposeView
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp
import app.ui.compose.AppBarMenu
import app.ui.compose.FwComposables
import app.ui.compose.FwList
import app.ui.compose.SearchIcon
import app.ui.compose.entryPrimaryTextStyle
import app.ui.compose.entrySecondaryTextStyle
import net.cydalio.app.R
import net.cydalio.app.ui.lib.ViewFactory
import net.cydalio.models.SpecSection

class SpecsView constructor(
  private val specsViewDelegate: SpecsViewDelegate2,
  private val itemInfo: ItemInfo<SpecSection>
) : ViewFactory {
  /**
   * Each call builds a new ComposeView, and the delegate getters run inside setContent, so they
   * are called again whenever that content recomposes.
   */
  override fun createView(context: Context): View {
    return ComposeView(context = context).apply {
      setContent {
        val filterState = specsViewDelegate.getFilterState()
        val searchPattern = filterState.filterPatterns
        val items = filterState.list
        val searchBarController = specsViewDelegate.getSearchBar()
        val swipeRefreshManager = specsViewDelegate.getSwipeRefreshManager()
        FwList(
          items = items,
          searchBarController = searchBarController,
          swipeRefreshManager = swipeRefreshManager,
          topBar = {
            AppBarMenu(
              navigationAction = specsViewDelegate::updateAppBar,
              titleId = R.string.fw_specs,
              actions = {
                SearchIcon(searchBarController::openSearch)
              }
            )
          },
          itemContent = { i, item ->
            if (isSameViewTypeAndClass(itemInfo, item)) {
              // The cast runs only after isSameViewTypeAndClass accepts the item. An item of
              // another type draws no row but still gets a divider.
              val specSection = castItem(itemInfo, item)
              SpecItem(
                name = specSection.sectionNumber,
                details = specSection.currentVersionTitle,
                action = { specsViewDelegate.openSection(specSection) }
              )
            }
            Divider(i, items.size())
          },
          emptyState = { if (!searchBarController.isSearchActive()) {
            // With search closed, an empty list means there are no sections at all. With search
            // open, the message instead shows the current search pattern.
            FwComposables.EmptyStateTextWithImage(
              imageRes = R.drawable.fw_empty_state_specs,
              subtitleTextRes = R.string.fw_es_no_specs_description,
              textRes = R.string.fw_es_no_specs_header
            )
          } else {
            FwComposables.EmptyStateTextWithFilter(
              R.string.fw_es_no_specs_search_mode,
              searchPattern
            )
          } }
        )
      }
    }
  }
}

@Composable
private fun SpecItem(
  name: String,
  details: String,
  action: () -> Unit = {}
) {
  Column(
    modifier = Modifier
      .fillMaxWidth()
      .height(IntrinsicSize.Min)
      .background(MaterialTheme.colors.surface)
      .clickable(onClick = action)
      .padding(16.dp),
    verticalArrangement = Arrangement.Top,
    horizontalAlignment = Alignment.Start
  ) {
    // A blank section number, such as "" or "  ", is replaced by the em dash string resource, so
    // the primary line never shows up empty.
    val nameFormatted = name.ifBlank { stringResource(R.string.fw_em_dash) }

    Text(text = nameFormatted, style = entryPrimaryTextStyle())
    Text(text = details, style = entrySecondaryTextStyle())
  }
}

// No divider after the last item
@Composable
private fun Divider(index: Int, count: Int) {
  // With count 3, indices 0 and 1 draw a divider and index 2 does not; a count of 0 or 1 draws
  // none.
  if (index < count - 1) {
    FwComposables.FwPartialDivider()
  }
}
