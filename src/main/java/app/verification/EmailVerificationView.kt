package app.verification

import presenter.PresenterView

/**
 * Shows the email address that is waiting to be verified.
 */
interface EmailVerificationView : PresenterView {
    fun showEmail(email: String)
}
