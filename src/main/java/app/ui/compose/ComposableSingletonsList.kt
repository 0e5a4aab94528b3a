/*
 * Keeps six composable lambdas as properties of one object, so each is created once and shared by
 * every caller. Two pass their argument on: one renders a snackbar host for the given
 * SnackbarHostState, and the other shows a SearchBar driven by the given SearchBarController. The
 * rest take no input or ignore their ScaffoldState, and they emit nothing.
 */
package app.ui.compose

import androidx.compose.material.ScaffoldState
import androidx.compose.material.SnackbarHostState
import androidx.compose.runtime.Composable
import app.compose.ui.renderSnackbarHost
import app.search.state.SearchBar
import app.search.state.SearchBarController

@Suppress("ClassName")
internal object ComposableSingletonsList {
    /**
     * lambda-1
     */
    val lambda1: @Composable () -> Unit = {  }

    /**
     * lambda-2
     */
    val lambda2: @Composable (SnackbarHostState) -> Unit = { hostState: SnackbarHostState ->
        renderSnackbarHost(hostState)
    }

    /**
     * lambda-3
     */
    val lambda3: @Composable (SearchBarController) -> Unit = { it: SearchBarController ->
        SearchBar(it)
    }

    /**
     * lambda-4
     */
    val lambda4: @Composable () -> Unit = {  }

    /**
     * lambda-5
     */
    val lambda5: @Composable () -> Unit = {  }

    /**
     * lambda-6
     */
    val lambda6: @Composable (ScaffoldState) -> Unit = { _: ScaffoldState -> }
}
