/*
 * Shows the email address awaiting verification and keeps fetching the current user until its
 * email is confirmed, then reports that user to the navigator. createUi builds the delegate and
 * the presenter, bindUi starts a polling coroutine, and onDetach cancels it. verificationJob holds
 * the single running loop, and networkMonitor drives the loading indicator shared with the UI
 * component. Going back first signs out any stored user, and navigation then finishes in
 * onForcedSignOutComplete.
 */
package app.verification

import android.os.Bundle
import android.view.View
import app.prefs.BundleHelper
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Job
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import net.cydalio.app.R
import net.cydalio.app.networking.jsonModels.CurrentUser
import net.cydalio.app.ui.controllers.unauthenticated.UiController
import net.cydalio.app.ui.controllers.verification.EmailVerificationController as EmailVerificationDelegate
import net.cydalio.app.ui.controllers.verification.EmailVerificationComponent as EmailVerificationUiComponent
import net.cydalio.app.ui.lib.DisabledRoleChecker
import net.cydalio.app.ui.lib.RxSingleRunner
import net.cydalio.logger.Lumber
import net.cydalio.models.User
import app.ui.compose.LoadingFlag
import app.ui.compose.SwipeRefreshManager
import app.gardebex.SignOutManager
import java.lang.ref.WeakReference

/**
 * A view-ish controller that shows the email address awaiting verification and polls until it is confirmed.
 */
class EmailVerificationController(
    args: Bundle
) : UiController<
    EmailVerificationController.EmailVerificationNavigator,
    EmailVerificationUiComponent
  >(EmailVerificationController.EmailVerificationNavigator::class, args),
    EmailVerificationHost, SignOutManager.ForcedSignOutCallback {
    // Read once from the arguments written by create, falling back to an empty value when the key
    // is absent; the presenter shows it as is.
    private val presetEmail = BundleHelper.getString(args, emailAddressKey) ?: ""

    /**
     * Can display network status
     */
    private val networkMonitor = LoadingFlag()

    /**
     * A page is already in the process of polling
     */
    private var verificationJob: Job? = null

    /**
     * Causes the network status indicator to show the 'reloading'-animation
     */
    private val networkObserver = SwipeRefreshManager(
        networkMonitor.getFlag(),
        createStartPollingCallback()
        )

    // Called while networkObserver is initialised, so networkMonitor must stay declared above it.
    // The lambda defers startPolling until the observer invokes it, and each invocation restarts
    // the loop.
    private fun createStartPollingCallback(): () -> Unit {
        return {
            startPolling()
        }
    }

    private fun cancelPolling()  {
        verificationJob?.cancel()
        verificationJob = null
    }

    // The delegate serves as the view, so binding here shows the preset email before any poll
    // result.
    private fun createPresenter(
        delegate: EmailVerificationDelegate
    ): EmailVerificationPresenterImpl {
        return EmailVerificationPresenterImpl(delegate).apply {
            bindEmail(presetEmail)
        }
    }

    private fun createUiDelegate(): EmailVerificationDelegate {
        return EmailVerificationDelegate(
            storageManager,
            WeakReference(this),
            locationProvider,
            sessionStore,
            navigator2)
    }

    // Reports the fetched user's email and id, not presetEmail; nothing happens while no navigator
    // is attached.
    private fun onEmailVerified(user: CurrentUser) {
        callbackTarget?.onEmailVerified(user.email, user.id)
    }

    /**
     * Polls the current user until its [User.EmailConfirmationStatus] is [User.EmailConfirmationStatus.CONFIRMED].
     */
    private fun startPolling() {
        // Prevent double-polling.
        verificationJob?.cancel()

        // Each call creates a new scope on the default dispatcher, so only verificationJob owns
        // the loop; cancelling it stops the loop at its next suspension, such as the delay.
        verificationJob = CoroutineScope(locationProvider.defaultDispatcher()).launch {
            while (true) {
                networkMonitor.show()

                try {
                    // A failed request is logged below and treated like an unconfirmed result.
                    val currentUser = sessionStore.getCurrentUser()

                    if (currentUser.emailConfirmationStatus == User.EmailConfirmationStatus.CONFIRMED) {
                        // The confirmed user is stored and the verification success tracked before the
                        // navigator hears about it.
                        userRepository.updateCurrentUser(currentUser)
                        storageManager.trackJsonError()
                        // Only the navigator callback needs the main dispatcher; the fetch and the
                        // store calls stay on the default one.
                        withContext(locationProvider.main()) {
                            onEmailVerified(currentUser)
                        }
                        // Completes the job; verificationJob still points at the finished job,
                        // which a later cancel ignores.
                        return@launch
                    }
                } catch (ex: Throwable) {
                    Lumber.d(ex)
                }

                // Not confirmed yet or the request failed: sleep and attempt the network call again.
                // Email verification by the end-user can take a long time. Consequently, a constant 10-second poll period is used.
                networkMonitor.hide()
                // Example: if the link is clicked 25 s after polling starts, checks run at about
                // 0, 10, 20 and 30 s plus request time, and the fourth check sees CONFIRMED.
                delay(/*millis=*/10_000L)
            }
        }
    }

    /**
     * No questions.  The authentication token has been invalidated.
     */
    override fun onForcedSignOutComplete() {
        // Reached after onBackPressed has signed out a stored user, and completes the back
        // navigation it deferred.
        callbackTarget?.onBackPressed()
    }

    override val screenName: String
        get() = "EmailVerificationController"

    /**
     * Presents a general failure message
     */
    override val noInternetMessage: String
        get() = string3(R.string.fw_check_internet_connection)

    // uiModel is unused. Each bind restarts polling, and startPolling cancels any earlier job, so
    // only one loop runs.
    override fun bindUi(uiModel: EmailVerificationUiComponent) {
        startPolling()
    }

    // The same delegate backs both the presenter and the UI component, which also receives
    // networkObserver so its indicator follows networkMonitor.
    override fun createUi(): EmailVerificationUiComponent {
        return createUiDelegate().let { uiDelegateCreated ->
            bindPresenter(createPresenter(uiDelegateCreated))
            EmailVerificationUiComponent(uiDelegateCreated, networkObserver)
        }
    }

    override fun closeFlow() {
        callbackTarget?.closeFlow()
    }

    // With a stored user, navigation waits for the sign-out: this controller is passed by weak
    // reference and, as a ForcedSignOutCallback, finishes in onForcedSignOutComplete. Without a
    // stored user it goes back at once. Polling stops only in onDetach.
    override fun onBackPressed() {
        if (userRepository.getUser() != null) {
            // A stored user is signed out before leaving.
            SignOutManager.startForcedSignOut(
                appComponent.photoRepository,
                userRepository,
                cameraController,
                {},
                daosProvider,
                curationDatabase,
                database,
                appComponent.drawingTools,
                RxSingleRunner(
                    projectStore,
                    navigator2,
                    WeakReference(DisabledRoleChecker)
                    ),
                appComponent.networkingJobsMonitor,
                locationProvider,
                WeakReference(this),
                false)
        }
        else callbackTarget?.onBackPressed()
    }
    // Cancels after the superclass detach so the loop does not outlive the view.
    override fun onDetach(view: View) {
        super.onDetach(view)
        cancelPolling()
    }

    interface EmailVerificationNavigator {
        fun closeFlow()
        fun onBackPressed()
        fun onEmailVerified(email: String, userId: Long)
    }

    companion object EmailVerificationControllerFactory {
        /**
         * The qualified class name prefix keeps this key apart from other classes' bundle keys.
         */
        private val emailAddressKey = "${EmailVerificationController::class.qualifiedName}.email_address_key"

        fun create(presetEmail: String): EmailVerificationController {
            return EmailVerificationController(Bundle().apply {
                BundleHelper.putString(this, emailAddressKey, presetEmail)
            })
        }
    }
}
