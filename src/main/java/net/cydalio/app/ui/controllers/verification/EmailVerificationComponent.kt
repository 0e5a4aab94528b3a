/*
 * Builds the Android view for the email verification screen as a ComposeView whose content wraps
 * the screen in the app theme, a scaffold and a pull-to-refresh container. The email address and
 * resend status are read from the controller's UI state on each composition, and the top bar and
 * resend actions are bound to the controller's methods. The refresh flag and the refresh callback
 * come from the refresh manager instead.
 */
package net.cydalio.app.ui.controllers.verification

import android.content.Context
import android.view.View
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.verticalScroll
import androidx.compose.material3.Scaffold
import androidx.compose.material3.pulltorefresh.PullToRefreshBox
import androidx.compose.material3.pulltorefresh.rememberPullToRefreshState
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.ComposeView
import app.compose.ui.AppTheme
import app.ui.compose.SwipeRefreshManager
import net.cydalio.app.ui.lib.ViewFactory

class EmailVerificationComponent(
    val delegate: EmailVerificationController,
    private val swipeRefreshManager: SwipeRefreshManager,
)
    : ViewFactory
{
    override fun createView(context: Context): View {
        return ComposeView(context).apply {
            setContent {
                val scrollState = rememberScrollState()
                val state = rememberPullToRefreshState()
                // The flag is collected with an initial value of false, so the refresh indicator
                // stays hidden until the manager's flow emits, and each later emission recomposes
                // the box.
                val refreshing by swipeRefreshManager.isRefreshing.collectAsState(false)
                AppTheme {
                    Scaffold(
                        topBar = { drawAppBarLogoClose(delegate::exitVerification, delegate::displaySupport) },
                        content = { padding ->
                            PullToRefreshBox(
                                state = state,
                                isRefreshing = refreshing,
                                onRefresh = swipeRefreshManager.onRefresh,
                                modifier = Modifier.padding(padding)
                            ) {
                                // Both values come from a Compose state object in the controller.
                                // Reading them here makes this content recompose whenever the
                                // controller replaces that state, for example when a resend moves
                                // the status to LOADING and then to its result.
                                emailVerification(
                                    emailAddress = delegate.getUiState().emailAddress,
                                    resendState = delegate.getUiState().resendStatus,
                                    resendAction = delegate::resendVerification,
                                    modifier = Modifier
                                        .fillMaxSize()
                                        .verticalScroll(scrollState)
                                )
                            }
                        }
                    )
                }
            }
        }
    }
}
