/*
 * Shows a modal bottom sheet that lists project users so one can be picked as assignee, with a
 * search bar and empty-state messages. The presenter is built once and passed to the sheet
 * wrapper, which gives the UI lambda a focus callback that the search bar reports into. Each user
 * row asks the presenter whether to show a check mark. A tap reports the user to the presenter,
 * hides the sheet, and only afterwards calls onDismiss. Row shape depends on position: the first
 * row gets rounded top corners and a leading gap, and the last gets rounded bottom corners and no
 * divider.
 */
package app.form3

import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Check
import androidx.compose.material3.Icon
import androidx.compose.material3.ListItem
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.SheetState
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp

import app.compose.helpers.Dimens
import app.compose.helpers.doIf
import app.bottomsheet.M3BottomSheet
import app.fields.FatProjectUserViewModel
import app.ui.compose.FwList
import app.ui.components.FwHorizontalDivider

import net.cydalio.app.R
import net.cydalio.app.ui.mvpViews.ProjectUsersPresenter

import kotlinx.coroutines.launch

@Composable
fun UserAssigneeBottomSheet(
    sheetState: SheetState,
    viewDelegateCreator: () -> ProjectUsersPresenter,
    modifier: Modifier = Modifier,
    onDismiss: () -> Unit = {},
) {
    // The creator runs only on first composition, and a different lambda passed on recomposition
    // is ignored, so the same presenter keeps its search and list state for as long as the sheet
    // stays composed.
    val presenter = remember { viewDelegateCreator() }
    // This scope is tied to this composable and is used to run the suspending sheetState.hide()
    // from a click handler; its jobs are cancelled when the sheet leaves composition.
    val coroutineScope = rememberCoroutineScope()

    // The list is read once inside the ui lambda, so the items given to FwList and the lastIndex
    // checks in the row renderer come from the same read of presenter.listUi.list.
    M3BottomSheet(
        modifier = modifier,
        fullScreen = false,
        sheetState = sheetState,
        presenter = presenter,
        onDismiss = onDismiss,
        ui = { onFocusChanged ->
            val list = presenter.listUi.list

            Column(
                Modifier
                    .fillMaxWidth(),
                verticalArrangement = Arrangement.Top,
                horizontalAlignment = Alignment.Start,
            ) {
                Text(
                    modifier = Modifier.padding(horizontal = 16.dp),
                    text = stringResource(id = R.string.fw_form_select_an_assignee),
                    color = MaterialTheme.colorScheme.onSurface,
                    style = MaterialTheme.typography.titleMedium,
                )

                Spacer(modifier = Modifier.height(16.dp))

                // FwList gets separate renderers for the search bar, an empty search result
                // (EmptyState with emptyForSearch = true), a null list (false) and each item;
                // onFocusChanged from the sheet is forwarded to the search bar.
                FwList(
                    modifier = Modifier.padding(horizontal = 16.dp),
                    backgroundColor = MaterialTheme.colorScheme.background,
                    searchBar = presenter.searchBar,
                    searchBarRenderer = {
                        SearchBar(it, onFocusChanged = onFocusChanged)
                    },
                    list = list,
                    renderEmptyForSearch = {
                        EmptyState(emptyForSearch = true)
                    },
                    renderEmptyForNullList = {
                        EmptyState(false)
                    },
                    listItemRenderer = { position, adapterItem ->
                        if (position == 0) {
                            // The gap sits outside the Box, so it separates the first row from the
                            // search bar without being clipped into the rounded corners.
                            Spacer(modifier = Modifier.height(16.dp))
                        }
                        when (adapterItem.item) {
                            is FatProjectUserViewModel -> {
                                // The is-check above guarantees this cast succeeds; items of any
                                // other type render nothing but still count toward position and
                                // list.items.lastIndex.
                                val item = adapterItem.item as FatProjectUserViewModel
                                val canSelectUser =
                                    presenter.canSelectUser(item.fatProjectUser)
                                // With one item, position 0 is also lastIndex 0, so both clips
                                // apply and all four corners are rounded; in a list of three,
                                // position 1 gets neither clip.
                                Box(
                                    Modifier
                                        .doIf(position == 0) {
                                            clip(
                                                RoundedCornerShape(
                                                    topStart = Dimens.tinySpacing,
                                                    topEnd = Dimens.tinySpacing
                                                )
                                            )
                                        }
                                        .doIf(position == list.items.lastIndex) {
                                            clip(
                                                RoundedCornerShape(
                                                    bottomStart = Dimens.tinySpacing,
                                                    bottomEnd = Dimens.tinySpacing
                                                )
                                            )
                                        },
                                    contentAlignment = Alignment.TopStart,
                                ) {
                                    // The click calls onUserSelected whatever canSelectUser is.
                                    // hide() then animates the sheet away, and invokeOnCompletion
                                    // runs onDismiss once that job finishes, even if it is
                                    // cancelled, so the caller is told after the sheet has closed
                                    // rather than before.
                                    ProjectUserListItem(
                                        item,
                                        canSelectUser,
                                        onClick = {
                                            presenter.onUserSelected(
                                                item.fatProjectUser
                                            )
                                            coroutineScope
                                                .launch {
                                                    //item was clicked so we want to dismiss the sheet
                                                    sheetState.hide()
                                                }
                                                .invokeOnCompletion {
                                                    onDismiss()
                                                }
                                        }
                                    )
                                    // Every row but the last gets a divider along the bottom of
                                    // its Box, inset 16dp at the start.
                                    if (position != list.items.lastIndex) {
                                        FwHorizontalDivider(
                                            Modifier
                                                .align(Alignment.BottomCenter)
                                                .padding(start = 16.dp)
                                        )
                                    }
                                }
                            }
                            else -> {
                                //no op
                            }
                        }
                    }
                )
            }
        }
    )
}

/**
 * This rounded message card replaces the list; emptyForSearch picks the no-match-for-search text,
 * and otherwise the no-users text is shown.
 */
@Composable
private fun EmptyState(emptyForSearch: Boolean = false) {
    // Modifier order matters here: the first vertical padding is a margin outside the card, clip
    // then background paint the rounded surface, and the last padding insets the text inside that
    // surface.
    Text(
        modifier = Modifier
            .padding(vertical = 16.dp)
            .fillMaxWidth()
            .clip(RoundedCornerShape(Dimens.tinySpacing))
            .background(MaterialTheme.colorScheme.surface)
            .padding(horizontal = 16.dp, vertical = 12.dp),
        text = stringResource(
            id = if (emptyForSearch)
                R.string.fw_user_assignee_empty_state
            else
                R.string.fw_no_users
        ),
        color = MaterialTheme.colorScheme.onSurfaceVariant,
        style = MaterialTheme.typography.bodyMedium,
    )
}

/**
 * Draws one user row with the display name as headline (up to two lines, ellipsized) and the email
 * below on one line. A check icon appears at the end only when canSelectUser is true, and the
 * whole row is clickable.
 */
@Composable
private fun ProjectUserListItem(
    it: FatProjectUserViewModel,
    canSelectUser: Boolean,
    modifier: Modifier = Modifier,
    onClick: () -> Unit = {},
) {
    ListItem(
        modifier = modifier.clickable(onClick = onClick),
        headlineContent = {
            Text(
                it.fatProjectUser.listDisplayName,
                color = MaterialTheme.colorScheme.onSurface,
                overflow = TextOverflow.Ellipsis,
                maxLines = 2,
                style = MaterialTheme.typography.bodyLarge,
            )
        },
        supportingContent = {
            Text(
                text = it.fatProjectUser.user.email,
                color = MaterialTheme.colorScheme.onSurfaceVariant,
                overflow = TextOverflow.Ellipsis,
                maxLines = 1,
                style = MaterialTheme.typography.bodyMedium,
            )
        },
        trailingContent = {
            if (canSelectUser) {
                // The icon has a null content description, so accessibility services skip it and
                // read only the name and email.
                Icon(
                    imageVector = Icons.Default.Check,
                    contentDescription = null,
                    tint = MaterialTheme.colorScheme.surfaceTint
                )
            }
        }
    )
}
