/*
 * Builds an Android View that hosts a Compose list of a project's users, drawing its contents from
 * the ProjectUsersModel delegate and sending user actions to ProjectUsersActions. Each list item
 * is unwrapped and drawn according to its type: a section header, a user row or an empty-state
 * row. The delegate also supplies the search controller and swipe-refresh manager that FwList
 * needs.
 */
package app.projectusers

import android.content.Context
import android.view.View
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.ComposeView
import androidx.compose.ui.platform.testTag
import app.ui.compose.AppBarMenu
import app.ui.compose.EmptyStateTextWithFilter
import app.ui.compose.FwList
import app.ui.compose.SearchIcon
import app.fields.FatProjectUserViewModel
import app.fields.NamedCount
import app.fields.ViewModelSingleton
import net.cydalio.app.R
import net.cydalio.app.ui.lib.ViewFactory

class ProjectUsersComposeUi(private val delegate: ProjectUsersModel,
                            private val uiEventHandler: ProjectUsersActions) : ViewFactory {
    override fun createView(context: Context): View {
        return ComposeView(context).apply {
            setContent {
                // State, search controller and refresh manager are read from the delegate each
                // time the content lambda runs.
                val uiState = delegate.uiState
                val searchController = delegate.searchController
                val swipeRefreshManager = delegate.swipeRefreshManager

                FwList(
                        modifier = Modifier.testTag("projectUsersList"),
                        topBar = {
                            AppBarMenu(
                                    navigationAction = { uiEventHandler.onScreenReset() },
                                    titleId = R.string.fw_people,
                                    actions = { SearchIcon(onClick = searchController::onSearchIconClicked) }
                            )
                        },
                        items = uiState.adapterItems,
                        itemContent = { index, item ->
                            when (val it = item.getItem()) {
                                is NamedCount -> ProjectUserSectionHeader(it)
                                is FatProjectUserViewModel -> ProjectUserComposable(
                                        it, delegate.imageFetcher, uiEventHandler::onUserSelected
                                )
                                is ViewModelSingleton -> ProjectUserEmptyState()
                            }
                            ProjectUserDivider(index, uiState.adapterItems)
                        },
                        scaffoldContent = { scaffoldState -> InvitationsSentMessage(scaffoldState, uiState.invitationsCount) },
                        searchBarController = searchController,
                        swipeRefreshManager = swipeRefreshManager,
                        emptyState = {
                            EmptyStateTextWithFilter(
                                    R.string.fw_es_no_users_search_mode,
                                    uiState.searchFilterPatterns
                            )
                        },
                        onFabClick = uiEventHandler::onInviteUsers
                )
            }
        }
    }

}
