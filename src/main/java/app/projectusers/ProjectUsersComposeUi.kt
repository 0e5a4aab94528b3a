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
                // State is read inside setContent so the composition reads the delegate's current
                // values.
                val uiState = delegate.uiState
                val searchController = delegate.searchController
                val swipeRefreshManager = delegate.swipeRefreshManager

                FwList(
                        modifier = Modifier.testTag("projectUsersList"),
                        toolbarTitle = {
                            AppBarMenu(
                                    onUpButtonClick = { uiEventHandler.onScreenReset() },
                                    titleId = R.string.fw_people,
                                    searchAction = { SearchIcon(onTrigger = searchController::onSearchIconClicked) }
                            )
                        },
                        adapterItems = uiState.adapterItems,
                        createItem = { index, item ->
                            when (val it = item.item) {
                                is NamedCount -> ProjectUserSectionHeader(it)
                                is FatProjectUserViewModel -> ProjectUserComposable(
                                        it, delegate.imageFetcher, uiEventHandler::onClickUser
                                )
                                is ViewModelSingleton -> ProjectUserEmptyState()
                            }
                            ProjectUserDivider(index, uiState.adapterItems)
                        },
                        snackBar = { scaffoldState -> InvitationsSentMessage(scaffoldState, uiState.invitationsCount) },
                        searchController = searchController,
                        swipeRefreshManager = swipeRefreshManager,
                        emptyStateComposable = {
                            EmptyStateTextWithFilter(
                                    R.string.fw_es_no_users_search_mode,
                                    uiState.searchFilterPatterns
                            )
                        },
                        floatingActionButton = uiEventHandler::onClickAddUser
                )
            }
        }
    }

}
