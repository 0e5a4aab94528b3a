/*
 * Holds the grid screen's composable slot lambdas as single instances, each val forwarding to a
 * function in its nested object. Only the snackbar slot draws anything. The content, placeholder,
 * footer and scaffold slots leave their area empty.
 */
package app.ui.compose

import androidx.compose.material.ScaffoldState
import androidx.compose.material.SnackbarHostState
import androidx.compose.runtime.Composable
import app.compose.ui.renderSnackbarHost
import app.search.state.SearchBarController

internal object GridComposableSingletons {

    /**
     * The object sets its vals once, so every read returns the same lambda instance for the
     * snackbar host slot. The host state passes straight through to renderSnackbarHost.
     */
    val snackbarHostLambda: @Composable ((it: SnackbarHostState) -> Unit) = { it ->
        GridSnackbarLambda.renderSnackbar(it)
    }

    object GridSnackbarLambda {
        @Composable
        fun renderSnackbar(it: SnackbarHostState) {
            renderSnackbarHost(it)
        }
    }

    /**
     * This takes the search bar controller but never uses it, so the grid shows no search bar in
     * this slot.
     */
    val contentLambda: @Composable (it: SearchBarController) -> Unit = { it ->
        GridContentLambda.renderContent(it)
    }

    object GridContentLambda {
        @Composable
        fun renderContent(it: SearchBarController) {
            // Intentionally renders nothing
        }
    }

    val placeholderLambda: @Composable () -> Unit = {
        GridPlaceholderLambda.renderPlaceholder()
    }

    object GridPlaceholderLambda {
        @Composable
        fun renderPlaceholder() {
            // Intentionally renders nothing
        }

    }

    val footerLambda: @Composable () -> Unit = {
        GridFooterLambda.renderFooter()
    }

    object GridFooterLambda {
        @Composable
        fun renderFooter() {
            // Intentionally renders nothing
        }
    }

    /**
     * This receives the scaffold state and ignores it.
     */
    val scaffoldLambda: @Composable (it: ScaffoldState) -> Unit = { it ->
        GridScaffoldLambda.renderScaffold(it)
    }

    object GridScaffoldLambda {
        @Composable
        fun renderScaffold(it: ScaffoldState) {
            // Intentionally renders nothing
        }
    }

}
