/*
 * Wraps the result delegate in a Compose view. createView applies AppTheme and renders
 * EmailVerificationResultState from the delegate's uiState. The dismiss and open-home actions are
 * wired to the delegate's own methods.
 */
package app.verification

import android.content.Context
import android.view.View
import androidx.compose.ui.platform.ComposeView
import net.cydalio.app.ui.controllers.verification.EmailVerificationController2 as EmailVerificationResultDelegate
import net.cydalio.app.ui.controllers.verification.EmailVerificationResultState
import net.cydalio.app.ui.lib.ViewFactory
import app.compose.ui.AppTheme

class EmailVerificationResultUiComponent(private val delegate: EmailVerificationResultDelegate): ViewFactory {
    /**
     * Uses the app theme to create the [showEmailVerificationResultState] screen
     */
    override fun createView(context: Context): View {
        val composeView = ComposeView(context)
        composeView.setContent {
            AppTheme {
                // Method references keep both actions bound to this delegate instance.
                EmailVerificationResultState(
                    delegate.uiState,
                    delegate::dismissView,
                    delegate::openHome)
            }
        }
        return composeView
    }
}
