/*
 * Shows the intro pager with sign-in and sign-up buttons, reports the user's choice to the
 * callback target, and records page and button events through storageManager. Page changes arrive
 * from TutorialPager through onPageSelected. Background work runs in a scope that is cancelled
 * when the controller is destroyed.
 */
package net.cydalio.app.ui.controllers.unauthenticated

import app.auth.TutorialPager
import clicks.setDebouncedClickListener
import app.coroutines.LoggingExceptionHandler
import app.ui.hyperlink.AuthIntroUi
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.cancel
import kotlinx.coroutines.launch

class AuthIntroController : UiController<AuthIntroController.AuthIntroListener, AuthIntroUi>(
    AuthIntroController.AuthIntroListener::class
), TutorialPager.PageSelectionListener {
    companion object Factory {
        fun create(): AuthIntroController {
            return AuthIntroController()
        }
    }

    interface AuthIntroListener {
        /** Called when the user chooses either sign in or sign up. */
        fun onAuthChoice(isForSignIn: Boolean)

        /** Called when the intro is shown. */
        fun onIntroShown()
    }

    private val pagerHelper = TutorialPager(this)
    /**
     * Work runs on the clock's io dispatcher, and failures go to LoggingExceptionHandler instead
     * of escaping; the scope is cancelled in onDestroy.
     */
    private val scope = CoroutineScope(appComponent.clock.io() + LoggingExceptionHandler())

    override val screenName: String = "AuthIntroController"

    override fun createUi() = AuthIntroUi()

    override fun bindUi(ui: AuthIntroUi) {
        pagerHelper.bindViewPager(ui.viewPager)
        ui.signInButton.setDebouncedClickListener {
            callbackTarget?.onAuthChoice(true)
            storageManager.trackUploadEnd()
        }
        ui.signUpButton.setDebouncedClickListener {
            // networkMonitor.initialize() runs in the background only when recaptcha is enabled,
            // so the choice is reported straight away without waiting for it.
            if (appComponent.searchIndex.isRecaptchaEnabled()) {
                scope.launch {
                    appComponent.networkMonitor.initialize()
                }
            }
            callbackTarget?.onAuthChoice(false)
            storageManager.trackUploadStart()
        }
        callbackTarget?.onIntroShown()
        storageManager.trackPageChanged(1) // we start at the first page
    }

    override fun onPageSelected(position: Int) {
        // Only positions 0 to 4 are tracked, as pages 1 to 5; for example, position 2 is recorded
        // as page 3, and position 5 or higher is ignored.
        if (position in 0 until 5) {
            storageManager.trackPageChanged(position + 1)
        }
    }

    override fun onDestroy() {
        // Cancelling first stops any pending initialize() call before the base teardown runs.
        scope.cancel()
        super.onDestroy()
    }
}
