/*
 * Holds the email verification screen's state and performs the resend request. The state lives in
 * one Compose state holder that is only replaced through setState with a copied value, so a screen
 * reading it recomposes on each change. Navigation and the offline message go through a host held
 * by weak reference, and once that host has been collected those calls do nothing.
 */
package net.cydalio.app.ui.controllers.verification

import androidx.compose.runtime.mutableStateOf
import app.coroutines.DispatcherProvider
import app.presenter.ExtendedView
import app.sync2.AuthApi
import app.util.hasNetworkCause
import app.verification.EmailVerificationHost
import app.verification.EmailVerificationView
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import java.lang.ref.WeakReference
import net.cydalio.app.lib.AnalyticsTracker2
import net.cydalio.app.networking.jsonModels.EmailConfirmationInstructionsRequest
import net.cydalio.app.ui.lib.Toaster
import net.cydalio.logger.Lumber
import net.cydalio.models.EmailConfirmationPurpose

class EmailVerificationController(
    private val analytics: AnalyticsTracker2,
    private val controllerWeakRef: WeakReference<EmailVerificationHost>,
    private val fwDispatchers: DispatcherProvider,
    private val usersApi: AuthApi,
    private val toaster: Toaster,
)
    : ExtendedView, EmailVerificationView
{
    private val uiState = mutableStateOf(EmailVerificationUiState())

    override fun showEmail(email: String) {
        setState(this.uiState.value.copy(emailAddress = email))
    }

    // This returns null without acting when the host has been collected; otherwise it returns the
    // result of the host's closeFlow.
    fun displaySupport(): Unit? {
        return this.controllerWeakRef.get()?.closeFlow()
    }

    fun exitVerification(): Unit? {
        return this.controllerWeakRef.get()?.onBackPressed()
    }

    fun getUiState(): EmailVerificationUiState {
        return this.uiState.value
    }

    // The status moves to LOADING and then to SUCCESS, NOT_YET or FAILURE. Each step copies the
    // newest state at that moment, so an address set in the meantime by showEmail is kept.
    fun resendVerification() {
        setState(this.uiState.value.copy(resendStatus = EmailVerificationUiState.EmailResendState.LOADING))
        CoroutineScope(this.fwDispatchers.defaultDispatcher()).launch {
            try {
                this@EmailVerificationController.usersApi.sendConfirmationInstructions(
                    EmailConfirmationInstructionsRequest(EmailConfirmationPurpose.REGISTRATION)
                )
                // This line is reached only when the request returns without throwing.
                this@EmailVerificationController.analytics.trackAppStart()
                withContext(this@EmailVerificationController.fwDispatchers.io()) {
                    setState(this@EmailVerificationController.uiState.value.copy(resendStatus = EmailVerificationUiState.EmailResendState.SUCCESS))
                }
            } catch (e: Exception) {
                Lumber.d(e)
                withContext(this@EmailVerificationController.fwDispatchers.io()) {
                    // A failure with a network cause shows the host's offline message if the host
                    // still exists and sets the status back to NOT_YET. Any other exception leaves
                    // the status at FAILURE.
                    if (e.hasNetworkCause()) {
                        controllerWeakRef.get()?.also { host ->
                            host.noInternetMessage
                                .also { toaster.showShortMessage(it) }
                        }
                        setState(this@EmailVerificationController.uiState.value.copy(resendStatus = EmailVerificationUiState.EmailResendState.NOT_YET))
                    } else {
                        setState(this@EmailVerificationController.uiState.value.copy(resendStatus = EmailVerificationUiState.EmailResendState.FAILURE))
                    }
                }
            }
        }
    }

    private fun setState(uiState: EmailVerificationUiState) {
        this.uiState.value = uiState
    }
}
