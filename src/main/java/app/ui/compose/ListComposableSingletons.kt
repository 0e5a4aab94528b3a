/*
 * Holds the list screen's composable slot lambdas as single instances, each val forwarding to a
 * function in its nested object. The snackbar host, search bar and swipe-refresh indicator draw
 * content. The scaffold, placeholder, footer and header slots stay empty.
 */
package app.ui.compose

import androidx.compose.material.MaterialTheme
import androidx.compose.material.ScaffoldState
import androidx.compose.material.SnackbarHostState
import androidx.compose.runtime.Composable
import androidx.compose.ui.unit.Dp
import app.compose.ui.renderSnackbarHost
import app.search.state.SearchBar
import app.search.state.SearchBarController
import com.google.accompanist.swiperefresh.SwipeRefreshIndicator
import com.google.accompanist.swiperefresh.SwipeRefreshState

internal object ListComposableSingletons {

    /**
     * The object sets this val once, so every read returns the same instance. The host state goes
     * unchanged to renderSnackbarHost, as in the grid's snackbar slot.
     */
    val snackbarHostLambda: @Composable ((it: SnackbarHostState) -> Unit) = { it ->
        FwListSnackbarLambda.renderSnackbar(it)
    }

    object FwListSnackbarLambda {
        @Composable
        fun renderSnackbar(it: SnackbarHostState) {
            renderSnackbarHost(it)
        }
    }

    /**
     * Unlike the grid's content slot, this one passes the controller to SearchBar, so the list
     * shows a search bar.
     */
    val listContentLambda: @Composable (it: SearchBarController) -> Unit = { it ->
        FwListContentLambda.renderContent(it)
    }

    object FwListContentLambda {
        @Composable
        fun renderContent(it: SearchBarController) {
            SearchBar(it)
        }
    }

    val scaffoldLambda: @Composable (it: ScaffoldState) -> Unit = { it ->
        FwListScaffoldLambda.renderScaffold(it)
    }

    object FwListScaffoldLambda {
        @Composable
        fun renderScaffold(it: ScaffoldState) {
            // Intentionally renders nothing
        }
    }

    /**
     * The parameters come in swipe-refresh indicator order: the refresh state first, then the pull
     * distance that triggers a refresh.
     */
    val swipeRefreshIndicatorLambda: @Composable (s: SwipeRefreshState, refreshTriggerDistance: Dp) -> Unit = { s, refreshTriggerDistance ->
        FwListSwipeRefreshLambda.renderSwipeRefresh(s, refreshTriggerDistance)
    }

    object FwListSwipeRefreshLambda {
        @Composable
        fun renderSwipeRefresh(s: SwipeRefreshState, refreshTriggerDistance: Dp) {
            // The indicator takes the primary colour from MaterialTheme during composition, so its
            // tint follows whatever theme surrounds the list.
            SwipeRefreshIndicator(s, refreshTriggerDistance, contentColor = MaterialTheme.colors.primary)
        }
    }

    val placeholderLambda: @Composable () -> Unit = {
        FwListPlaceholderLambda.renderPlaceholder()
    }

    object FwListPlaceholderLambda {
        @Composable
        fun renderPlaceholder() {
            // Intentionally renders nothing
        }

    }

    val footerLambda: @Composable () -> Unit = {
        FwListFooterLambda.renderFooter()
    }

    object FwListFooterLambda {
        @Composable
        fun renderFooter() {
            // Intentionally renders nothing
        }
    }

    /**
     * The header slot draws nothing, so the list starts directly with its items.
     */
    val headerLambda: @Composable () -> Unit = {
        FwListHeaderLambda.renderHeader()
    }

    object FwListHeaderLambda {
        @Composable
        fun renderHeader() {
            // Intentionally renders nothing
        }
    }
}
