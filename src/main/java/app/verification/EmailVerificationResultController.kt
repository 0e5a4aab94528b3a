/*
 * Handles the screen opened with a verification token and purpose. Both values are read from the
 * arguments and handed to the result delegate, which the UI component renders. Back navigation
 * picks a navigator callback from the stored user's email and the last device user's confirmation
 * status. navigateAfterResult signs out any stored user first and then finishes in
 * onForcedSignOutComplete.
 */
package app.verification

import android.os.Bundle
import app.prefs.BundleHelper
import net.cydalio.app.R
import net.cydalio.app.ui.controllers.unauthenticated.UiController
import net.cydalio.app.ui.controllers.verification.EmailVerificationController2 as EmailVerificationResultDelegate
import net.cydalio.app.ui.lib.DisabledRoleChecker
import net.cydalio.app.ui.lib.RxSingleRunner
import net.cydalio.models.User
import app.gardebex.SignOutManager
import java.lang.ref.WeakReference

class EmailVerificationResultController(
    args: Bundle
) : UiController<
    EmailVerificationResultController.EmailVerificationResultNavigator,
    EmailVerificationResultUiComponent
  >(EmailVerificationResultController.EmailVerificationResultNavigator::class, args),
    EmailVerificationResultHost,
SignOutManager.ForcedSignOutCallback {
    // Both arguments are required: the non-null assertions throw during construction if either key
    // is missing.
    private val token = BundleHelper.getString(args, tokenKey)!!
    private val purpose = BundleHelper.getString(args, purposeKey)!!

    private fun createUiDelegate(): EmailVerificationResultDelegate {
        return EmailVerificationResultDelegate(token, purpose, WeakReference(this), locationProvider, navigator2, sessionStore)
    }

    override val screenName: String
        get() = "EmailVerificationResultController"

    // Completes navigateAfterResult after the sign-out, forwarding straight to the navigator
    // without checking the user again.
    override fun onForcedSignOutComplete() {
        callbackTarget?.navigateAfterResult()
    }

    // The Boolean returned by handleBack is discarded here.
    override fun onBack() {
        handleBack()
    }

    override fun navigateAfterResult() {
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
                    WeakReference(DisabledRoleChecker)),
                appComponent.networkingJobsMonitor,
                locationProvider,
                WeakReference(this),
                false)
        }
        else callbackTarget?.navigateAfterResult()
    }

    // Nothing to bind; the component reads its state directly from the delegate.
    override fun bindUi(uiModel: EmailVerificationResultUiComponent) {
    }

    /**
     * Presents a general failure message
     */
    override fun getResultErrorMessage(): String {
        return string3(R.string.fw_check_internet_connection)
    }

    override fun createUi(): EmailVerificationResultUiComponent {
        return createUiDelegate().let { uiDelegateToPass ->
            EmailVerificationResultUiComponent(uiDelegateToPass)
        }
    }

    interface EmailVerificationResultNavigator {
        fun onUnconfirmedEmail(email: String)
        fun onMissingEmail()
        fun onLinkInvalid()
        fun navigateAfterResult()
    }

    // The email and the status come from separate repository calls. Example: with an email and
    // status UNCONFIRMED, onUnconfirmedEmail(email) is called; with an email and any other status,
    // including null, onLinkInvalid is called; with no email, onMissingEmail is called. Every path
    // returns super.handleBack().
    override fun handleBack(): Boolean {
        val email = appComponent.userRepository.getUser()?.email
        val emailConfirmationStatus = userRepository.getLastDeviceUser()?.emailConfirmationStatus
        if (email == null) {
            callbackTarget?.onMissingEmail()
            return super.handleBack()
        }
        if (emailConfirmationStatus == User.EmailConfirmationStatus.UNCONFIRMED) {
            callbackTarget?.onUnconfirmedEmail(email)
        } else {
            callbackTarget?.onLinkInvalid()
        }
        return super.handleBack()
    }

    override fun onLinkInvalid() {
        callbackTarget?.onLinkInvalid()
    }

    companion object EmailVerificationResultFactory {
        private val controllerClassName = EmailVerificationResultController::class.qualifiedName
        private val tokenKey = "$controllerClassName.token_key"
        private val purposeKey = "$controllerClassName.purposeStr_key"

        /**
         * Stores both strings under class-qualified keys that the constructor reads back.
         */
        fun create(token: String, purposeStr: String): EmailVerificationResultController {
            return EmailVerificationResultController(Bundle().apply {
                BundleHelper.putString(this, tokenKey, token)
                BundleHelper.putString(this, purposeKey, purposeStr)
            })
        }
    }
}
