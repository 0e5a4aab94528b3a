/*
 * Confirms an email address from a token as soon as the controller is built. Init sets uiState to
 * LOADING and launches a coroutine on the default dispatcher that sends the confirmation request
 * and then reads the current user. Host callbacks and uiState writes are switched to the main
 * dispatcher. The host is reached only through a weak reference, so each call is skipped once the
 * host is gone.
 */
package net.cydalio.app.ui.controllers.verification

import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.setValue
import app.coroutines.DispatcherProvider
import app.presenter.ExtendedView
import app.presenter.View2
import app.sync2.AuthApi
import app.util.hasNetworkCause
import app.verification.EmailVerificationResultHost
import java.lang.ref.WeakReference
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import net.cydalio.app.networking.exceptions.ClientException
import net.cydalio.app.networking.jsonModels.EmailConfirmationRequest
import net.cydalio.app.ui.lib.Toaster
import net.cydalio.logger.Lumber
import net.cydalio.models.EmailConfirmationPurpose
import net.cydalio.models.User

class EmailVerificationController2(
    val token: String,
    private val purposeStr: String,
    private val controllerWeakRef: WeakReference<EmailVerificationResultHost>,
    private val fwDispatchers: DispatcherProvider,
    private val toaster: Toaster,
    private val usersApi: AuthApi
) : ExtendedView, View2 {

    /**
     * Compose state read by the UI; it can only be changed inside this class.
     */
    var uiState by mutableStateOf(EmailVerificationResultUiState())
        private set

    /**
     * Case-insensitive match of purposeStr against the enum names; it is null when nothing
     * matches, and the request then sends UNKNOWN.
     */
    val purpose =
        EmailConfirmationPurpose.entries.firstOrNull { it.name.equals(purposeStr, ignoreCase = true) }

    init {
        uiState = uiState.withState(EmailVerificationResultUiState.EmailConfirmationState.LOADING)

        CoroutineScope(fwDispatchers.defaultDispatcher()).launch {
            try {
                usersApi.sendConfirmationEmail(
                    EmailConfirmationRequest(
                        credentials = EmailConfirmationRequest.Credentials(token),
                        purpose = purpose ?: EmailConfirmationPurpose.UNKNOWN
                    )
                )

                // A failed user lookup becomes null rather than an error, so it takes the else
                // branch below.
                val me = runCatching { usersApi.getCurrentUser() }.getOrNull()

                withContext(fwDispatchers.main()) {
                    // CONFIRMED or PENDING calls onLinkInvalid; any other status, or a null user,
                    // calls navigateAfterResult.
                    when (me?.emailConfirmationStatus) {
                        User.EmailConfirmationStatus.CONFIRMED,
                        User.EmailConfirmationStatus.PENDING -> {
                            controllerWeakRef.get()?.onLinkInvalid()
                        }
                        else -> {
                            controllerWeakRef.get()?.navigateAfterResult()
                        }
                    }
                }
            } catch (e: Exception) {
                Lumber.d(e)
                withContext(fwDispatchers.main()) {
                    // Network failures only show a toast, if the host gives a message, and leave
                    // uiState at LOADING.
                    if (e.hasNetworkCause()) {
                        controllerWeakRef.get()?.getResultErrorMessage()?.let { toaster.showShortMessage(it) }
                    } else if (isExpiredOrInvalid(e)) {
                        uiState = uiState.withState(EmailVerificationResultUiState.EmailConfirmationState.EXPIRED)
                    } else {
                        uiState = uiState.withState(EmailVerificationResultUiState.EmailConfirmationState.ERROR)
                    }
                }
            }
        }
    }

    fun dismissView() {
        controllerWeakRef.get()?.navigateAfterResult()
    }

    fun openHome() {
        controllerWeakRef.get()?.onBack()
    }

    private fun isExpiredOrInvalid(e: Exception): Boolean {
        // Status 410 or 422 gives EXPIRED; any other status, such as 400, gives ERROR.
        if (e is ClientException && (e.httpStatus == 410 || e.httpStatus == 422)) {
            return true
        }
        return false
    }

}
